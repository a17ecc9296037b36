/*
 * Holds a page of Message rows on top of PagingResponse; setRows stores the given list as is.
 */
package com.obdenex.lotuschef.net;

import com.obdenex.lotuschef.model.Message;

import java.util.List;

public class MessageResponse extends PagingResponse {
    private List<Message> rows;

    public List<Message> getRows() {
        return rows;
    }

    public void setRows(final List<Message> rows) {
        this.rows = rows;
    }
}
