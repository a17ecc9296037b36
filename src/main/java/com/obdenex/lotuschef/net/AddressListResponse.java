/*
 * Holds one page of addresses by adding an ArrayList of Address rows to the paging fields
 * inherited from PagingResponse; setRows stores the given list itself, not a copy.
 */
package com.obdenex.lotuschef.net;

import com.obdenex.lotuschef.model.Address;

import java.util.ArrayList;

public class AddressListResponse extends PagingResponse {
    private ArrayList<Address> rows;

    public ArrayList<Address> getRows() {
        return rows;
    }

    public void setRows(final ArrayList<Address> rows) {
        this.rows = rows;
    }
}
