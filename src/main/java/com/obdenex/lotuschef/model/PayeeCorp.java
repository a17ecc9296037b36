/*
 * Payee company; only its id can be read, since name has no getter.
 */
package com.obdenex.lotuschef.model;

/**
 * 支付目标企业
 */
public class PayeeCorp {

    private String id;

    private String name;

    public String getId() {
        return id;
    }
}
