/*
 * Carries four integer order counts for a buyer, split into process, deliver, check and cancel
 * buckets, on top of BaseResponse. Each getter and setter pair reads or writes exactly one count.
 */
package com.obdenex.lotuschef.net;

import totem.net.BaseResponse;

public class BuyerStatisicResponse extends BaseResponse{
	/**
	 * Primitive int fields start at 0, so any count never set reads as zero rather than null.
	 */
	private int order_amount_process;
	private int order_amount_deliver;
	private int order_amount_check;
	private int order_amount_cancel;
	public int getOrder_amount_process() {
		return order_amount_process;
	}
	public void setOrder_amount_process(int order_amount_process) {
		this.order_amount_process = order_amount_process;
	}
	public int getOrder_amount_deliver() {
		return order_amount_deliver;
	}
	public void setOrder_amount_deliver(int order_amount_deliver) {
		this.order_amount_deliver = order_amount_deliver;
	}
	public int getOrder_amount_check() {
		return order_amount_check;
	}
	public void setOrder_amount_check(int order_amount_check) {
		this.order_amount_check = order_amount_check;
	}
	public int getOrder_amount_cancel() {
		return order_amount_cancel;
	}
	public void setOrder_amount_cancel(int order_amount_cancel) {
		this.order_amount_cancel = order_amount_cancel;
	}

	
	
}
