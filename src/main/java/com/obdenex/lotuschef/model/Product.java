/*
 * Product with an id, name, unit, image, price text, checked amount and cart count. The cart count
 * is the only field with a setter. The whole product travels as a Parcelable.
 */
package com.obdenex.lotuschef.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品
 */
public class Product implements Parcelable {

    private String id;

    private String merch_name;

    private String merch_unit;

    private String image;

    /**
     * Kept as text, so callers get the string as it arrived rather than a number.
     */
    private String price;                    // 价格文字

    private float number;                    // 购物车中的数量

    private String check_quntity;            // 验收数量

    public String getId() {
        return id;
    }

    public String getMerch_name() {
        return merch_name;
    }

    public String getMerch_unit() {
        return merch_unit;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public float getNumber() {
        return number;
    }

    /**
     * Accepts any float, including zero, negatives and fractions such as 0.5; nothing here limits
     * the range.
     */
    public void setNumber(float number) {
        this.number = number;
    }

    public String getCheck_quntity() {
        return check_quntity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.merch_name);
        dest.writeString(this.merch_unit);
        dest.writeString(this.image);
        dest.writeString(this.price);
        // The float sits between strings in the Parcel, so the constructor reads it with readFloat
        // at the same position; any reordering must change both sides.
        dest.writeFloat(this.number);
        dest.writeString(this.check_quntity);
    }

    private Product(Parcel in) {
        this.id = in.readString();
        this.merch_name = in.readString();
        this.merch_unit = in.readString();
        this.image = in.readString();
        this.price = in.readString();
        this.number = in.readFloat();
        this.check_quntity = in.readString();
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
