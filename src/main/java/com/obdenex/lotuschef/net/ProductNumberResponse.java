/*
 * Carries a single int sku_total on top of BaseResponse; it reads 0 until set.
 */
package com.obdenex.lotuschef.net;

import totem.net.BaseResponse;

public class ProductNumberResponse extends BaseResponse {

	int sku_total;

	public int getSku_total() {
		return sku_total;
	}

	public void setSku_total(final int sku_total) {
		this.sku_total = sku_total;
	}
	
	

}
