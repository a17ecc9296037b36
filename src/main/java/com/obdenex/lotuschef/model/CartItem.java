/*
 * Cart line holding a product id, name, unit, unit price and a quantity kept as text. getQuantity
 * and setQuantity convert between that text and a double, and the whole item travels as a
 * Parcelable.
 */
package com.obdenex.lotuschef.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * 购物车商品。数量只存一份：stock_quntity 文本，getQuantity/setQuantity 读写它。
 */
public class CartItem implements Parcelable {

    private String merch_id;

    private String merch_name;

    private String merch_unit;

    private double price;

    private String stock_quntity;            // 数量

    public String getMerch_id() {
        return merch_id;
    }

    public String getMerch_name() {
        return merch_name;
    }

    public String getMerch_unit() {
        return merch_unit;
    }

    public double getPrice() {
        return price;
    }

    public String getStock_quntity() {
        return stock_quntity;
    }

    public double getQuantity() {
        // Throws NumberFormatException if the text is not a number, and NullPointerException if it
        // was never set.
        return Double.parseDouble(stock_quntity);
    }

    /**
     * Writes the count back as text without trailing zeros, so 3.0 becomes "3" and 1.5 "1.5".
     */
    public void setQuantity(double quantity) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 stays "0.1"; toPlainString keeps
        // 100.0 as "100" instead of the "1E+2" that toString would print after stripTrailingZeros.
        this.stock_quntity = BigDecimal.valueOf(quantity).stripTrailingZeros().toPlainString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The price is written as a double between the strings, so the constructor must read it
        // with readDouble at the same position.
        dest.writeString(this.merch_id);
        dest.writeString(this.merch_name);
        dest.writeString(this.merch_unit);
        dest.writeDouble(this.price);
        dest.writeString(this.stock_quntity);
    }

    private CartItem(Parcel in) {
        this.merch_id = in.readString();
        this.merch_name = in.readString();
        this.merch_unit = in.readString();
        this.price = in.readDouble();
        this.stock_quntity = in.readString();
    }

    public static final Parcelable.Creator<CartItem> CREATOR = new Parcelable.Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(Parcel source) {
            return new CartItem(source);
        }

        @Override
        public CartItem[] newArray(int size) {
            return new CartItem[size];
        }
    };
}
