/*
 * Wraps a list of MerchAttr entries, stored under the name attribute rather than rows, and extends
 * BaseResponse directly with no paging values.
 */
package com.obdenex.lotuschef.net;

import com.obdenex.lotuschef.model.MerchAttr;

import java.util.List;

import totem.net.BaseResponse;

public class MerchAttrResponse extends BaseResponse{

	private List<MerchAttr> attribute;

	public List<MerchAttr> getAttribute() {
		return attribute;
	}

	public void setAttribute(final List<MerchAttr> attribute) {
		this.attribute = attribute;
	}
	
	
}
