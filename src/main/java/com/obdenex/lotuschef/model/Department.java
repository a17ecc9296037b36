/*
 * Read-only department id and name that can be passed between components as a Parcelable.
 */
package com.obdenex.lotuschef.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 部门
 */
public class Department implements Parcelable {

    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id first, then the name; the Parcel constructor reads them in the same order,
        // and both sides must keep it.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    /**
     * The only constructor is private and used by CREATOR, so a Department can be made only from a
     * Parcel.
     */
    private Department(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<Department> CREATOR = new Parcelable.Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel source) {
            return new Department(source);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };
}
