/*
 * One order line: product, price, ordered, delivered and checked amounts, status and remark, all
 * read-only.
 */
package com.obdenex.lotuschef.model;

/**
 * 订单明细
 */
public class OrderItem {

    /**
     * merch_id has no getter, so code outside this class cannot read it from a line.
     */
    private String merch_id;

    private String merchname;

    private String image;

    private double price;

    /**
     * The quantities are doubles, so fractional amounts such as 1.5 can be held.
     */
    private double stock_quntity;            // 订购数量

    private double delivery_quntity;         // 发货数量

    private double check_quntity;            // 验收数量

    private int status;                      // 3 已发货，4 已验收，小于 0 不计入合计

    private String status_text;

    private String remark;

    public String getMerchname() {
        return merchname;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }

    public double getStock_quntity() {
        return stock_quntity;
    }

    public double getDelivery_quntity() {
        return delivery_quntity;
    }

    public double getCheck_quntity() {
        return check_quntity;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getRemark() {
        return remark;
    }
}
