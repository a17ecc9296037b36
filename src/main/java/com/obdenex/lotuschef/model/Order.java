/*
 * Order summary with an id, order number, supplier name, status text and order time, carried
 * between components as a Parcelable. Every field is text and has only a getter.
 */
package com.obdenex.lotuschef.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单
 */
public class Order implements Parcelable {

    /**
     * Separate from code: order_id and code are two distinct fields, and both are carried through
     * the Parcel.
     */
    private String order_id;

    private String code;                     // 订单号

    private String supplier_name;

    private String status;                   // 状态文字

    private String stock_time;               // 下单时间 yyyyMMddHHmmss

    public String getOrder_id() {
        return order_id;
    }

    public String getCode() {
        return code;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public String getStatus() {
        return status;
    }

    public String getStock_time() {
        return stock_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five strings are written in field order and the constructor reads them in that same
        // order, so a change to one side must also be made to the other.
        dest.writeString(this.order_id);
        dest.writeString(this.code);
        dest.writeString(this.supplier_name);
        dest.writeString(this.status);
        dest.writeString(this.stock_time);
    }

    private Order(Parcel in) {
        this.order_id = in.readString();
        this.code = in.readString();
        this.supplier_name = in.readString();
        this.status = in.readString();
        this.stock_time = in.readString();
    }

    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
