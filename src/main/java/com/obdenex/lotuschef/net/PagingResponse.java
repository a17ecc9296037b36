package com.obdenex.lotuschef.net;

import totem.net.BaseResponse;

/**
 * Base of the paged responses: page number, record count, page size and page count.
 */
public class PagingResponse extends BaseResponse {
    private int pageindex;
    private int pagerecords;
    private int pagesize;
    private int pagetotal;

    public int getPageindex() {
        return pageindex;
    }

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }

    public int getPagerecords() {
        return pagerecords;
    }

    public void setPagerecords(int pagerecords) {
        this.pagerecords = pagerecords;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public int getPagetotal() {
        return pagetotal;
    }

    public void setPagetotal(int pagetotal) {
        this.pagetotal = pagetotal;
    }
}
