/*
 * Holds a delivery address and carries it between components as a Parcelable; two addresses count
 * as the same when their ids match, whatever their other fields hold.
 */
package com.obdenex.lotuschef.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 收货地址
 */
public class Address implements Parcelable {

    private String id;

    private String contact;

    private String phone;

    private String address;

    private String zipcode;

    public String getId() {
        return id;
    }

    public String getContact() {
        return contact;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getZipcode() {
        return zipcode;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null ids as equal, so two addresses without ids are also
        // equal.
        return o instanceof Address && TextUtils.equals(id, ((Address) o).id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and a null id hashes to 0 like every
        // other address without an id.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of the five writes must match the reads in the Parcel constructor; swapping
        // two of them would put, for example, the phone into contact.
        dest.writeString(this.id);
        dest.writeString(this.contact);
        dest.writeString(this.phone);
        dest.writeString(this.address);
        dest.writeString(this.zipcode);
    }

    private Address(Parcel in) {
        this.id = in.readString();
        this.contact = in.readString();
        this.phone = in.readString();
        this.address = in.readString();
        this.zipcode = in.readString();
    }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
