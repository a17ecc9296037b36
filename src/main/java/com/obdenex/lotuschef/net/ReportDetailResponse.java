/*
 * Holds a page of Product rows plus an order sum and count, both as Strings, on top of
 * PagingResponse. MonthlyReportResponse keeps the same two values as a float and an int instead.
 */
package com.obdenex.lotuschef.net;

import com.obdenex.lotuschef.model.Product;

import java.util.List;

public class ReportDetailResponse extends PagingResponse {

	private String order_sum;
	private String order_count;
	
    private List<Product> rows;

    public String getOrder_sum() {
		return order_sum;
	}

	public void setOrder_sum(String order_sum) {
		this.order_sum = order_sum;
	}

	public String getOrder_count() {
		return order_count;
	}

	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}
	
	public List<Product> getRows() {
        return rows;
    }

    public void setRows(final List<Product> rows) {
        this.rows = rows;
    }
}
