/*
 * Holds a page of Department rows on top of PagingResponse; setRows keeps the given list without
 * copying it.
 */
package com.obdenex.lotuschef.net;

import com.obdenex.lotuschef.model.Department;

import java.util.List;

public class DepartmentResponse extends PagingResponse {
    private List<Department> rows;

    public List<Department> getRows() {
        return rows;
    }

    public void setRows(final List<Department> rows) {
        this.rows = rows;
    }
}
