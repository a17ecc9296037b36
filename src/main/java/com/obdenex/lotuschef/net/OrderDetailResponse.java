/*
 * Describes one order in detail: int paging counters, OrderItem rows, a supplier name, status and
 * time values kept as raw Strings, and a shipping Address. BasePayActivity.refreshOrderStatus
 * parses the reply from Constant.PATH_ORDER_DETAIL into this type through JSONParser.fromJson and
 * then checks isSuccess, which is inherited from BaseResponse. Unlike the PagingResponse
 * subclasses, it declares its own paging counters.
 */
package com.obdenex.lotuschef.net;

import com.obdenex.lotuschef.model.Address;
import com.obdenex.lotuschef.model.OrderItem;

import java.util.List;

import totem.net.BaseResponse;

public class OrderDetailResponse extends BaseResponse {
	int pageindex; 
	int pagerecords; 
	int pagesize;
	int pagetotal;
	String supplier_name; 
	/**
	 * Both time values are unparsed Strings; any date handling is left to the code that reads
	 * them.
	 */
	String arrive_time; 				
	/**
	 * Kept as a String rather than an enum, so comparisons must match the stored text exactly.
	 */
	String status; 
	String stock_time;
    /**
     * Null until set, so code reading address fields has to check it first.
     */
    Address shipping_address;
	/**
	 * Null until setRows runs; the setter keeps the caller's list.
	 */
	List<OrderItem> rows;
	
	
	
	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public int getPageindex() {
		return pageindex;
	}

	public void setPageindex(int pageindex) {
		this.pageindex = pageindex;
	}

	public int getPagetotal() {
		return pagetotal;
	}

	public void setPagetotal(int pagetotal) {
		this.pagetotal = pagetotal;
	}

	public int getPagerecords() {
		return pagerecords;
	}

	public void setPagerecords(int pagerecords) {
		this.pagerecords = pagerecords;
	}

	public String getSupplier_name() {
		return supplier_name;
	}

	public void setSupplier_name(String supplier_name) {
		this.supplier_name = supplier_name;
	}

	public String getArrive_time() {
		return arrive_time;
	}

	public void setArrive_time(String arrive_time) {
		this.arrive_time = arrive_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStock_time() {
		return stock_time;
	}

	public void setStock_time(String stock_time) {
		this.stock_time = stock_time;
	}

	public Address getShipping_address() {
		return shipping_address;
	}

	public void setShipping_address(final Address shipping_address) {
		this.shipping_address = shipping_address;
	}

	public List<OrderItem> getRows() {
		return rows;
	}

	public void setRows(final List<OrderItem> rows) {
		this.rows = rows;
	}
	
	
	
	
	
}
