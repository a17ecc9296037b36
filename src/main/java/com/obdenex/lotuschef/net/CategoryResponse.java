/*
 * Holds a page of Category rows with its own paging values, which here are Strings rather than the
 * ints used in CartResponse. Callers must parse them before doing any arithmetic on them.
 */
package com.obdenex.lotuschef.net;

import com.obdenex.lotuschef.model.Category;

import java.util.List;

import totem.net.BaseResponse;

public class CategoryResponse extends BaseResponse {

	/**
	 * String fields start as null, so an unset paging value reads as null, not "0".
	 */
	private String pageindex; 						
    private String pagerecords; 					
    private String pagesize;	
    private String pagetotal;						
    private List<Category> rows; 					

    public String getPagesize() {
		return pagesize;
	}
	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}
	public String getPageindex() {
		return pageindex;
	}
	public void setPageindex(String pageindex) {
		this.pageindex = pageindex;
	}
	public String getPagetotal() {
		return pagetotal;
	}
	public void setPagetotal(String pagetotal) {
		this.pagetotal = pagetotal;
	}
	public String getPagerecords() {
		return pagerecords;
	}
	public void setPagerecords(String pagerecords) {
		this.pagerecords = pagerecords;
	}

    public List<Category> getRows() {
        return rows;
    }

    public void setRows(final List<Category> rows) {
        this.rows = rows;
    }
}
