/*
 * Key, value and type of one extra product attribute, readable only through getters.
 */
package com.obdenex.lotuschef.model;

/**
 * 商品扩展属性
 */
public class MerchAttr {

    private String key;

    private String value;

    private int type;                        // 0 表示显示的属性

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
