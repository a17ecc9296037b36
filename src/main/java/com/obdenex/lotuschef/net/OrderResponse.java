/*
 * Holds a page of Order rows on top of PagingResponse; setRows stores the given list as is.
 */
package com.obdenex.lotuschef.net;

import com.obdenex.lotuschef.model.Order;

import java.util.List;

public class OrderResponse extends PagingResponse {
    private List<Order> rows;

    public List<Order> getRows() {
        return rows;
    }

    public void setRows(final List<Order> rows) {
        this.rows = rows;
    }
}
