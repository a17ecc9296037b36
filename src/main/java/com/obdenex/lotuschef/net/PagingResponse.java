package com.obdenex.lotuschef.net;

import totem.net.BaseResponse;

/**
 * Base of the paged responses. The screens read only the page count; the other paging keys of
 * the reply are left unread.
 */
public class PagingResponse extends BaseResponse {
    private int pagetotal;

    public int getPagetotal() {
        return pagetotal;
    }
}
