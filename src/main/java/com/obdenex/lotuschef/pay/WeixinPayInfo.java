/*
 * Carries the WeChat prepay fields from a server reply and turns them into the SDK's PayReq. Field
 * names follow the JSON keys, except packageValue: @SerializedName maps the key "package" to it
 * because package is a reserved word in Java. getPayReq copies all seven fields into a new PayReq
 * on every call, renaming them to the SDK's camel-case fields.
 */
package com.obdenex.lotuschef.pay;

import com.google.gson.annotations.SerializedName;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WeixinPayInfo {
	String appid;

	String noncestr;
	@SerializedName("package")
	String packageValue;
	String partnerid;
	String prepayid;
	String sign;
	String timestamp;
	
	/**
	 * Any unset field is copied as null into the PayReq; nothing is checked here.
	 */
	public PayReq getPayReq() {
		PayReq req = new PayReq();
		req.appId=appid;
		req.nonceStr=noncestr;
		req.packageValue=packageValue;
		req.partnerId=partnerid;
		req.prepayId=prepayid;
		req.timeStamp=timestamp;
		req.sign=sign;
		return req;
		
	}
	
	public String getAppid() {
		return appid;
	}
	public void setAppid(final String appid) {
		this.appid = appid;
	}
	public String getNoncestr() {
		return noncestr;
	}
	public void setNoncestr(final String noncestr) {
		this.noncestr = noncestr;
	}
	public String getPackageValue() {
		return packageValue;
	}
	public void setPackageValue(final String packageValue) {
		this.packageValue = packageValue;
	}
	public String getPartnerid() {
		return partnerid;
	}
	public void setPartnerid(final String partnerid) {
		this.partnerid = partnerid;
	}
	public String getPrepayid() {
		return prepayid;
	}
	public void setPrepayid(final String prepayid) {
		this.prepayid = prepayid;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(final String sign) {
		this.sign = sign;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(final String timestamp) {
		this.timestamp = timestamp;
	}
	
	
	
}
