/*
 * Holds a page of PayeeCorp rows on top of PagingResponse; setRows keeps the caller's list without
 * copying it.
 */
package com.obdenex.lotuschef.net;

import com.obdenex.lotuschef.model.PayeeCorp;

import java.util.List;

public class PayeeCorpResponse extends PagingResponse {
    private List<PayeeCorp> rows;

    public List<PayeeCorp> getRows() {
        return rows;
    }

    public void setRows(final List<PayeeCorp> rows) {
        this.rows = rows;
    }
}
