/*
 * Holds two String identifiers, order_id and order_code, on top of BaseResponse; both stay null
 * until set.
 */
package com.obdenex.lotuschef.net;

import totem.net.BaseResponse;

public class OrderCreateResponse extends BaseResponse {
	String order_id;
	String order_code;
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getOrder_code() {
		return order_code;
	}
	public void setOrder_code(String order_code) {
		this.order_code = order_code;
	}
	
	
	
}
