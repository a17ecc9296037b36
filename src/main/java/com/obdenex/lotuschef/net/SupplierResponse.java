/*
 * Holds a page of Supplier rows on top of PagingResponse and adds a toString for logging.
 */
package com.obdenex.lotuschef.net;

import com.obdenex.lotuschef.model.Supplier;

import java.util.List;

public class SupplierResponse extends PagingResponse {
    private List<Supplier> rows;

    public List<Supplier> getRows() {
        return rows;
    }

    public void setRows(final List<Supplier> rows) {
        this.rows = rows;
    }

    /**
     * List.toString prints each element through Supplier's own toString, so the output is only as
     * detailed as that method.
     */
    @Override
    public String toString() {
        return "SupplierResponse{" +
               "rows=" + rows +
               '}';
    }
}
