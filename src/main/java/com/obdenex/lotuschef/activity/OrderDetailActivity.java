/*
 * Shows the details of one order. initView reads the Order from the intent and shows its code and
 * formatted stock time; getOrderDetail then uses that order's id, so it must run afterwards. When
 * the server responds, the code fills in the supplier, the status, the item list and the count and
 * money totals. Both the totals and the adapter choose the quantity by line status: delivery
 * quantity for 3, check quantity for 4, stock quantity otherwise. Lines with a negative status are
 * left out of the totals and shown greyed.
 */
package com.obdenex.lotuschef.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.model.Order;
import com.obdenex.lotuschef.model.OrderItem;
import com.obdenex.lotuschef.net.OrderDetailResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.CurrencyUtils;
import totem.util.JSONParser;
import totem.util.NumberUtils;
import totem.widget.SimpleBaseAdapter;

public class OrderDetailActivity extends BaseActivity {
	TextView supplierName, orderStatus, orderCode;
	TextView summaryNumber, summaryMoney, stockTime;
	ListView listView;
	List<OrderItem> itemList;
	Order order;

	private final String CHECK_STATUS = "已验收";
	private final String DEAL_OVER_STATUS = "处理完";
	private final String DEAL_STATUS = "处理中";

	/**
	 * Image options show the logo drawable when the URI is empty or loading fails, round corners
	 * by 10 px, and cache in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.lotus_logo_bg).showImageOnFail(R.drawable.lotus_logo_bg)
	 .displayer(new RoundedBitmapDisplayer(10))
	.cacheInMemory(true).cacheOnDisc(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initView();
		getOrderDetail();
	}

	public void initView() {
		// The order extra must be present; its code, stock time and id are read without a null
		// check.
		order = getIntent().getParcelableExtra("order");
		supplierName = (TextView) findView(R.id.supplier_name);
		orderStatus = (TextView) findView(R.id.order_status);

		orderCode = (TextView) findView(R.id.order_code);
		orderCode.setText("订单号:" + order.getCode());

		TextView headerTitle = (TextView) findView(R.id.header_title);
		headerTitle.setText("订单详情");

		listView = (ListView) findViewById(R.id.listView);

		summaryNumber = (TextView) findView(R.id.summary_number);

		summaryMoney = (TextView) findView(R.id.summary_money);

		stockTime = (TextView) findView(R.id.stock_time);
		stockTime.setText("下单时间:" + strToDateLong(order.getStock_time()));

	}

	public void getOrderDetail() {
		showLoading();
		RequestParams params = new RequestParams();
		params.put("mobile.order_id", order.getOrder_id());

		// On failure a network toast is shown and the loading view is hidden.
		HttpClient.post(Constant.PATH_ORDER_DETAIL, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				showToast("网络错误");
				hiddenLoadingView();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				Log.i("getOrderDetail", data);
				OrderDetailResponse orderDetailResponse = JSONParser.fromJson(data, OrderDetailResponse.class);
				// On an unsuccessful response nothing is filled in, but the loading view below is
				// still hidden.
				if (orderDetailResponse.isSuccess(OrderDetailActivity.this)) {
			
					double moneySum = 0;
					double numberSum=0;
					supplierName.setText(orderDetailResponse.getSupplier_name());
					String status = orderDetailResponse.getStatus();
					orderStatus.setText(status);

					itemList = orderDetailResponse.getRows();
					OrderDetailAdapter adapter = new OrderDetailAdapter(OrderDetailActivity.this, itemList);
					listView.setAdapter(adapter);

					// count includes only lines with status ≥ 0; excluded lines still appear in
					// the list.
					int count = 0;
					for (int i = 0; i < itemList.size(); i++) {
						// 状态不小于0的商品计入统计
						if (itemList.get(i).getStatus() >= 0) {

							OrderItem item = itemList.get(i);
							count++;
							// For example, a status-3 line priced 5 with delivery quantity 2 adds
							// 2 to numberSum and 10 to moneySum.
							if(item.getStatus()==3){
								numberSum+=item.getDelivery_quntity();
								moneySum += item.getPrice() * item.getDelivery_quntity();
							}else if(item.getStatus()==4){
								numberSum+=item.getCheck_quntity();
								moneySum += item.getPrice() * item.getCheck_quntity();
							}else{
								numberSum+=item.getStock_quntity();
								moneySum += item.getPrice() * item.getStock_quntity();
							}
						}

					}
					// numberSum is a double, so prettyPrint formats it for display.
					summaryNumber.setText("共" + count + "种商品，共" + NumberUtils.prettyPrint(numberSum) + "件");

					summaryMoney.setText("订单金额:¥" + CurrencyUtils.formatPrice(moneySum));
				}

				hiddenLoadingView();

			}

		});
	}

	@Override
	public void goBack(View view) {
		finish();
	}

	/**
	 * Takes the first eight characters as YYYYMMDD, inserts hyphens, then parses and reformats
	 * them with the same pattern. The input must have at least eight characters or substring
	 * throws.
	 */
	public String strToDateLong(String date) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date strDate = null;
		try {
			strDate = formatter.parse(date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatter.format(strDate);
	}

	public class OrderDetailAdapter extends SimpleBaseAdapter<OrderItem> {

		public OrderDetailAdapter(Context context, List<OrderItem> list) {
			super(context, list, R.layout.order_detail_item);
		}

		@Override
		public void reuseItemView(int position, View convertView, ViewHolder holder) {
			OrderItem item = getItem(position);
			ImageView image = holder.getView(R.id.merchandise_image);
			TextView merchandise_name = holder.getView(R.id.merchandise_name);
			TextView merchandise_subtotal = holder.getView(R.id.merchandise_subtotal);

			TextView merchandise_accept = holder.getView(R.id.merchandise_accept);

			TextView status_text = holder.getView(R.id.status_text);
			status_text.setText(item.getStatus_text());
			merchandise_name.setText(item.getMerchname());
			// The quantity choice by status matches the one used for the totals in getOrderDetail.
			if (item.getStatus() == 4) {
				merchandise_subtotal.setText("¥" + item.getPrice() + "*" + item.getCheck_quntity());

			} else if (item.getStatus() == 3) {
				merchandise_subtotal.setText("¥" + item.getPrice() + "*" + item.getDelivery_quntity());

			} else {
				merchandise_subtotal.setText("¥" + item.getPrice() + "*" + item.getStock_quntity());

			}
			// Negative-status lines are greyed to match their exclusion from the totals.
			if (item.getStatus() < 0) {
				merchandise_subtotal.setTextColor(OrderDetailActivity.this.getResources().getColor(R.color.text_color_gray_light));
			} else {
				// A reused row may still be grey from an excluded line.
				merchandise_subtotal.setTextColor(merchandise_name.getTextColors());
			}
			merchandise_accept.setText(item.getRemark());

			// The item's image path is appended to a fixed host prefix; the options supply the
			// fallback image and rounding.
			imageLoader.displayImage("http://images.example" + item.getImage(), image, options);
		}
	}

}
