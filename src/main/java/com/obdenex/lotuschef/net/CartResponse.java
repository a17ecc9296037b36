/*
 * Describes a page of cart items with its own four int paging counters, a sku_total count and a
 * list of CartItem rows. It extends BaseResponse rather than PagingResponse, so it declares its
 * paging values itself.
 */
package com.obdenex.lotuschef.net;

import com.obdenex.lotuschef.model.CartItem;

import java.util.List;

import totem.net.BaseResponse;

public class CartResponse extends BaseResponse  {
	int pageindex; 
	int pagerecords; 
	int pagesize;
	int pagetotal;
	int sku_total;
	/**
	 * Stays null until setRows runs; the setter keeps the caller's list, so later changes to that
	 * list show up here.
	 */
	List<CartItem> rows;
	
	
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
	public int getSku_total() {
		return sku_total;
	}
	public void setSku_total(int sku_total) {
		this.sku_total = sku_total;
	}
	
	public List<CartItem> getRows() {
		return rows;
	}
	public void setRows(final List<CartItem> rows) {
		this.rows = rows;
	}
	
	

}
