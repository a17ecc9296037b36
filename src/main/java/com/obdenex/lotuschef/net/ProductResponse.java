/*
 * Holds a page of Product rows on top of PagingResponse; setRows stores the given list as is.
 */
package com.obdenex.lotuschef.net;

import com.obdenex.lotuschef.model.Product;

import java.util.List;

public class ProductResponse extends PagingResponse {
    private List<Product> rows;

    public List<Product> getRows() {
        return rows;
    }

    public void setRows(final List<Product> rows) {
        this.rows = rows;
    }
}
