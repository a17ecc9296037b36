/*
 * Reports an order total as a float and an order count as an int, plus a list of MonthlyReport
 * entries under class_details, all on top of BaseResponse.
 */
package com.obdenex.lotuschef.net;

import com.obdenex.lotuschef.model.MonthlyReport;

import java.util.List;

import totem.net.BaseResponse;

public class MonthlyReportResponse extends BaseResponse{

	private float order_sum;
	private int order_count;
	/**
	 * Null until setClass_details runs; the setter stores the caller's list without copying it.
	 */
	private List<MonthlyReport> class_details;
	
	
	
	public float getOrder_sum() {
		return order_sum;
	}
	public void setOrder_sum(float order_sum) {
		this.order_sum = order_sum;
	}
	public int getOrder_count() {
		return order_count;
	}
	public void setOrder_count(int order_count) {
		this.order_count = order_count;
	}
	public List<MonthlyReport> getClass_details() {
		return class_details;
	}
	public void setClass_details(final List<MonthlyReport> class_details) {
		this.class_details = class_details;
	}
	
	
}
