/*
 * Shows the result of an order payment and sends the user back to the order list. An intent flag
 * selects the path: a cash-on-delivery order gets a fixed confirmation, and any other order is
 * handed to the WeChat SDK, which calls back into onReq or onResp. On a successful payment, onResp
 * passes the response's extData as a pay id to refreshOrderStatus. That method then asks the
 * server for the pay status and updates the message.
 */
package com.obdenex.lotuschef.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.activity.OrderListActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.BaseResponse;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.util.StringUtils;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	

	/**
	 * Created only in the non-cash-on-delivery branch of onCreate, so it stays null when the
	 * activity starts with the huodaofukuan flag set.
	 */
	private IWXAPI api;
    
	private TextView statusView;
	private TextView messageView;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		
		statusView = (TextView) findView(R.id.status);
		messageView = (TextView) findView(R.id.message);

		Intent intent = getIntent();
		
		// Defaults to false when the extra is absent, so an intent without the flag takes the SDK
		// branch.
		boolean huodaofukuan = intent.getBooleanExtra("huodaofukuan", false);
		
		// Cash on delivery: no WeChat payment result to handle
		if(huodaofukuan){
			statusView.setText("恭喜您，订单提交成功");
			messageView.setText("您的订单已进入配送流程，请注意跟进");
		}else{
	    	api = WXAPIFactory.createWXAPI(this, APP_ID, false);
			// The SDK reads the intent and dispatches it to onReq or onResp on this activity.
			api.handleIntent(intent, this);
		}
	}
	

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newer intent rather
        // than the one that created the activity.
        setIntent(intent);
        // The null check covers the cash-on-delivery path, where no API object exists.
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

	@Override
	public void goBack(View v) {
		// Goes to the order list rather than the previous screen, and finishing means Back does
		// not return to this result page.
		Intent intent = new Intent(this, OrderListActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Has the same effect as goBack.
	 */
	public void done(View v) {
		goBack(v);
	}

	@Override
	public void onReq(BaseReq req) {

		switch (req.getType()) {
		default:
            break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// An error code other than the three handled leaves the status empty, which clears the
		// status text, while messageView keeps its current text.
		String status = "";
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            	status = "您取消了支付";
            	messageView.setVisibility(View.GONE);
            	break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            	status = "支付失败:(";
            	messageView.setVisibility(View.GONE);
            	break;
            case BaseResp.ErrCode.ERR_OK:
            	status = "恭喜您，支付成功";
            	
            	// extData of the payment response is used as the pay id for the server query.
            	PayResp payResp = (PayResp) resp;
            	
            	refreshOrderStatus(payResp.extData);
            	break;
            default:
            	break;
		}
		statusView.setText(status);
	}
	
	protected void refreshOrderStatus(String payId) {
		// With no pay id, no request is sent and the message stays as the layout set it.
		if(!StringUtils.isEmpty(payId)) {
			showLoading();
			
			RequestParams params = new RequestParams();
			
			params.add("mobile.pay_id", payId);
			
			HttpClient.get(Constant.PATH_PAY_RESULT, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					hiddenLoadingView();
					
					PayResultResponse response = JSONParser.fromJson(responseString, PayResultResponse.class);
					// The message changes only when the server reports success and pay_status
					// equals 2. Any other value leaves the message unchanged, with no toast.
					if(response.isSuccess(context) && response.getPay_status() == 2) {
						messageView.setText("您的订单已进入配送流程，请注意跟进");
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					hiddenLoadingView();
					
					showToast("支付状态刷新失败");
				}
			});
		}
	}
	
	/**
	 * Adds to BaseResponse the pay_status value that refreshOrderStatus checks.
	 */
	class PayResultResponse extends BaseResponse {
		int pay_status;

		public int getPay_status() {
			return pay_status;
		}

		public void setPay_status(int pay_status) {
			this.pay_status = pay_status;
		}	
	}
}
