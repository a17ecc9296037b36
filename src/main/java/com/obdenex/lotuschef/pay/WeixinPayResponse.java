/*
 * Holds a payer URL, a pay id and a nested WeixinPayInfo under pay_data, on top of BaseResponse.
 * pay_data is turned into a PayReq through its getPayReq method.
 */
package com.obdenex.lotuschef.pay;

import totem.net.BaseResponse;

public class WeixinPayResponse extends BaseResponse {
	String payer_url;
	String pay_id;
	/**
	 * Null until set, so it must be checked before calling getPayReq on it.
	 */
	WeixinPayInfo pay_data;
	public String getPayer_url() {
		return payer_url;
	}
	public void setPayer_url(final String payer_url) {
		this.payer_url = payer_url;
	}
	public String getPay_id() {
		return pay_id;
	}
	public void setPay_id(final String pay_id) {
		this.pay_id = pay_id;
	}
	public WeixinPayInfo getPay_data() {
		return pay_data;
	}
	public void setPay_data(final WeixinPayInfo pay_data) {
		this.pay_data = pay_data;
	}
	
	
}
