/*
 * Read-only supplier id and name that can be passed between components as a Parcelable.
 */
package com.obdenex.lotuschef.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 供应商
 */
public class Supplier implements Parcelable {

    private String id;

    private String name;

    /**
     * Leaves id and name null, and the class has no setters to fill them.
     */
    public Supplier() {
    }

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
        // Writes the id first, then the name; the Parcel constructor reads them back in that
        // order.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    private Supplier(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<Supplier> CREATOR = new Parcelable.Creator<Supplier>() {
        @Override
        public Supplier createFromParcel(Parcel source) {
            return new Supplier(source);
        }

        @Override
        public Supplier[] newArray(int size) {
            return new Supplier[size];
        }
    };
}
