/*
 * Catalogue category with an id, parent id, name and image, passed between components as a
 * Parcelable.
 */
package com.obdenex.lotuschef.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品目录。顶级目录的 parentid 为 null。
 */
public class Category implements Parcelable {

    private String id;

    private String parentid;

    private String mc_name;

    private String image;

    /**
     * Lets code build a category by hand with setId and setMc_name; parentid and image then stay
     * null, so a category built this way counts as top-level.
     */
    public Category() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentid() {
        return parentid;
    }

    public String getMc_name() {
        return mc_name;
    }

    public void setMc_name(String mc_name) {
        this.mc_name = mc_name;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings survive the round trip because writeString and readString both carry null,
        // so a top-level category keeps its null parentid after unparcelling.
        dest.writeString(this.id);
        dest.writeString(this.parentid);
        dest.writeString(this.mc_name);
        dest.writeString(this.image);
    }

    private Category(Parcel in) {
        this.id = in.readString();
        this.parentid = in.readString();
        this.mc_name = in.readString();
        this.image = in.readString();
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
