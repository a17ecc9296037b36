/*
 * Lets the user pay an order either on delivery or with WeChat Pay. onCreate creates the WeChat
 * API object, binds the views, and initData reads the order id and code plus a stored or default
 * payee company id. initData then starts two requests: order detail, whose rows give the total,
 * and payee companies, whose first id is saved to preferences. togglePayType picks the method.
 * payConfirm either hands off to WXPayEntryActivity for payment on delivery or, once the total is
 * known, gets a pay request from the server and passes it to WeChat through callWeixinPay.
 */
package com.obdenex.lotuschef.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.GlobalData;
import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.model.OrderItem;
import com.obdenex.lotuschef.model.PayeeCorp;
import com.obdenex.lotuschef.net.OrderDetailResponse;
import com.obdenex.lotuschef.net.PayeeCorpResponse;
import com.obdenex.lotuschef.pay.BasePayActivity;
import com.obdenex.lotuschef.pay.WeixinPayResponse;
import com.obdenex.lotuschef.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.apache.http.Header;

import totem.content.Preferences;
import totem.net.HttpClient;
import totem.util.CurrencyUtils;
import totem.util.JSONParser;
import totem.util.StringUtils;

public class PaymentActivity extends BasePayActivity{
	/**
	 * 0 means payment on delivery and WEIXIN_PAY means WeChat; togglePayType sets it, and
	 * preparePayInfo sends it as payee_type.
	 */
	private int payType = 0;    
	OrderDetailResponse orderDetail;
	String orderCode;
	private TextView totalPriceView;
	/**
	 * Stays empty until the order detail loads; payConfirm refuses to pay while it is empty.
	 */
	private String totalPrice = "";
	private Button confirmButton;
	private ImageView huodaoCheckView, alipayCheckView, weixinCheckView;
	public static final int WEIXIN_PAY = 7;	//指定为微信支付的参数
	
	IWXAPI api;
	/**
	 * Filled by the first successful preparePayInfo, so a later tap on confirm reuses it instead
	 * of asking the server again.
	 */
	PayReq weixinPayRequest;
	/**
	 * payee_corp_id starts from preferences or a fixed default and is replaced by the first row
	 * from loadPayeeCorpId.
	 */
	String payee_corp_id,orderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		
		// Created before initData so callWeixinPay always has an api to register and send with.
		api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);
		initView();
		initData();
	}
	@Override
	public void goBack(View v) {
		onBackPressed();
	}

	protected void gotoPaySuccess(boolean is_deposit_payed) {
	}
	public void initView() {
		TextView titleView = (TextView) findViewById(R.id.header_title);
		titleView.setText("支付订单");
		
		huodaoCheckView = (ImageView) findView(R.id.huodao_check);
		alipayCheckView = (ImageView) findView(R.id.alipay_check);
		weixinCheckView = (ImageView) findView(R.id.weixin_check);
		
		totalPriceView = (TextView) findView(R.id.total_price);
		confirmButton = (Button) findView(R.id.confirm);
	}
	public void initData() {
		TextView titleView = (TextView) findViewById(R.id.header_title);
		titleView.setText("支付订单");
		
		huodaoCheckView = (ImageView) findView(R.id.huodao_check);
		alipayCheckView = (ImageView) findView(R.id.alipay_check);
		weixinCheckView = (ImageView) findView(R.id.weixin_check);
		
		// The saved or default id is used until the payee request answers; a payment prepared
		// before then sends that id.
		payee_corp_id = Preferences.getPreferences(context).getString("lotus.payee_corp_id", null);
		if(StringUtils.isEmpty(payee_corp_id)){
			payee_corp_id = "4f2cf9e69e9e4efd94d6ab91afd4a9e5";
		}
		Intent intent = getIntent();
		orderId = intent.getStringExtra("order_id");
		orderCode = intent.getStringExtra("order_code");
		
		// Both requests start at once and neither waits for the other. Both are skipped when
		// order_id is missing, and totalPrice then stays empty.
		loadOrderDetail();
		loadPayeeCorpId(WEIXIN_PAY);
		
	}
	
	private void showSuccess() {
		showToast("下单成功");
	}
	
	/**
	 * With payType 0 no payment request is made. WXPayEntryActivity opens with huodaofukuan=true
	 * and this screen closes. Without the order total nothing is sent. Otherwise the button is
	 * disabled against repeat taps, and an already prepared request is reused.
	 */
	public void payConfirm(View v) {
		if (payType == 0) {
			Intent intent = new Intent(PaymentActivity.this, WXPayEntryActivity.class);
			intent.putExtra("huodaofukuan", true);
			startActivity(intent);
			finish();
		} else if (StringUtils.isEmpty(totalPrice)) {
			showToast("订单金额未获取到");
		} else {
			// Disabled against repeat taps; preparePayInfo enables confirmButton again once the
			// server answers.
			v.setEnabled(false);
			
			if (weixinPayRequest != null) {
				callWeixinPay();
			} else {
				preparePayInfo();
			}
			
		}
	}

	private void loadOrderDetail() {
		
		if (!StringUtils.isEmpty(orderId)) {
			showLoading();
			GlobalData.getInstance().getSupplier();
			RequestParams params = new RequestParams();
			params.put("mobile.order_id", orderId);
			// Page size and index are sent as strings; 9999 is meant to return every item in one
			// page.
			params.put("mobile.pagesize", "9999");
			params.put("mobile.pageindex", "1");
			
			HttpClient.get(Constant.PATH_ORDER_DETAIL, params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					hiddenLoadingView();
					OrderDetailResponse response = JSONParser.fromJson(responseString, OrderDetailResponse.class);
					if (response.isSuccess(context)) {
						orderDetail = response;
						showOrderDetail();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					hiddenLoadingView();
					showToast("网络错误或者服务器错误");
				}
			});
		}
	}
	
	private void showOrderDetail() {
		// The total is the sum of price times stock quantity over all rows, then formatted by
		// CurrencyUtils.formatPrice. Example: 12.5 × 2 plus 3 × 4 gives 37.
		double total = 0;
		List<OrderItem> orderItems = orderDetail.getRows();
		for (OrderItem item : orderItems) {
			total += (item.getPrice() * item.getStock_quntity());
		}
		totalPrice = CurrencyUtils.formatPrice(total);
		totalPriceView.setText("总价：￥" + totalPrice);
	}
	
	public void togglePayType(View v){
		// Neither case selects the alipay check, and any other view id leaves payType and the
		// checks as they were.
		switch (v.getId()) {
		
		case R.id.huodao_pay:
			payType = 0;
			huodaoCheckView.setImageDrawable(getResources().getDrawable(R.drawable.pay_check_h));
			alipayCheckView.setImageDrawable(getResources().getDrawable(R.drawable.pay_check));
			weixinCheckView.setImageDrawable(getResources().getDrawable(R.drawable.pay_check));
			break;
			
		case R.id.weixin_pay:	//微信支付
			payType = WEIXIN_PAY;
			huodaoCheckView.setImageDrawable(getResources().getDrawable(R.drawable.pay_check));
			alipayCheckView.setImageDrawable(getResources().getDrawable(R.drawable.pay_check));
			weixinCheckView.setImageDrawable(getResources().getDrawable(R.drawable.pay_check_h));
			break;

		default:
			break;
		}
	}

	private void callWeixinPay() {
		// Registers with the appId the server returned before sending the request.
		api.registerApp(weixinPayRequest.appId);
		api.sendReq(weixinPayRequest);
		
		//微信支付以后直接关闭本页
		finish();
	}

	protected void preparePayInfo() {
		RequestParams params = new RequestParams();
		// Sends the current payee id, pay type, order id and total string, with an empty remark.
		params.put("mobile.payee_corp_id",payee_corp_id );
		params.put("mobile.payee_type", payType+"" );
		params.put("mobile.pay_order_id", orderId);
		params.put("mobile.pay_sum", totalPrice);
		params.put("mobile.pay_remark", "");
		
		showLoading("正在获取支付信息……");
		HttpClient.get(Constant.PATH_PAY, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hiddenLoadingView();
				// Taps again once the request is answered, so a refused one can be retried.
				confirmButton.setEnabled(true);
				// Only WEIXIN_PAY is handled; the reply for any other type is ignored, and payType
				// 0 never gets here because payConfirm handles it first.
				switch (payType) {
				case WEIXIN_PAY:
					WeixinPayResponse wpr = JSONParser.fromJson(responseString, WeixinPayResponse.class);
					if (wpr.isSuccess(context)) {
						weixinPayRequest = wpr.getPay_data().getPayReq();
						// The server's pay id travels with the request in extData.
						weixinPayRequest.extData = wpr.getPay_id();
						callWeixinPay();
					}
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hiddenLoadingView();
				confirmButton.setEnabled(true);
				showToast("获取支付信息失败");
			}
		});
	}
	
	/**
	 * The payType parameter shadows the field; initData passes WEIXIN_PAY. Saving the first payee
	 * id means the next launch starts from it rather than the default.
	 */
	private void loadPayeeCorpId(int payType) {
		
		if (!StringUtils.isEmpty(orderId)) {
			GlobalData.getInstance().getSupplier();
			RequestParams params = new RequestParams();
			params.put("mobile.payee_type", payType + "");
			params.put("mobile.pageindex", "1");
			params.put("mobile.pagesize", "999");
			
			HttpClient.get(Constant.PATH_CORP_PAY, params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					hiddenLoadingView();
					PayeeCorpResponse response = JSONParser.fromJson(responseString, PayeeCorpResponse.class);
					
					if (response.isSuccess()) {
						List<PayeeCorp> data = response.getRows();
						// An empty or missing list keeps the current payee_corp_id.
						if (data != null && data.size() > 0) {	//取第一组数据
							payee_corp_id = data.get(0).getId();
							Preferences.getPreferences(context).putString("lotus.payee_corp_id", payee_corp_id);
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					hiddenLoadingView();
				}
			});
		}
	}
	
}
