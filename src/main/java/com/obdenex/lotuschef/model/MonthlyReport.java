/*
 * Category name and its total as a float, read through getters.
 */
package com.obdenex.lotuschef.model;

/**
 * 月报表中一个分类的合计
 */
public class MonthlyReport {

    private String class_name;

    private float sum;

    public String getClass_name() {
        return class_name;
    }

    public float getSum() {
        return sum;
    }
}
