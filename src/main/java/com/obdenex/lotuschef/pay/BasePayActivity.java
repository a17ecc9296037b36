/*
 * Base activity for screens that take payment through the WeChat SDK or the Alipay SDK. onCreate
 * builds the IWXAPI and hands it the launching intent, so WeChat results come back through onResp.
 * A success code calls getStatus, which shows a loading view and, after four seconds, runs
 * refreshOrderStatus to fetch the order detail for orderId. callAliPay runs AliPay.pay on a new
 * thread and posts the result string to mAlipayHandler, which handles it on the activity's thread.
 * Subclasses implement gotoPaySuccess and must set orderId before a status refresh runs.
 */
package com.obdenex.lotuschef.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.sdk.AliPay;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.net.OrderDetailResponse;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;

public abstract class BasePayActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Assigned in onCreate and null before that point.
     */
    protected IWXAPI api = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WECHAT_APP_ID");
        // Routes any WeChat result carried by the launching intent to this activity's onReq or
        // onResp.
        api.handleIntent(this.getIntent(), this);
        
        // A second IWXAPI is built from the inherited context and used only to register the app
        // with WeChat.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

		// 将该app注册到微信
		msgApi.registerApp("YOUR_WECHAT_REGISTER_APP_ID");
    }

    @Override
    protected void onNewIntent(Intent intent) {
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
		// Any code but success, including a user cancel, is ignored here.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
        	getStatus();
			break;
        default:
        	break;
		}
    }
    
    /**
     * The only request parameter refreshOrderStatus sends, as order_id; it has to be set before a
     * WeChat success arrives.
     */
    String orderId;
    
    /**
     * Shows the loading message, then waits 4000 ms before querying the order. The Handler binds
     * to the calling thread's looper, so the runnable runs on that same thread.
     */
    private void getStatus() {
    	showLoading("正在等待服务器确认");
    	new Handler().postDelayed(new Runnable(){
    		@Override
    		public void run() {
    			refreshOrderStatus();
    		}
    	}, 4000);
    }
    
    
    
    protected abstract void gotoPaySuccess(boolean hasOnlinePay);

    /**
     * Used as Message.what values; mAlipayHandler treats both codes in one branch.
     */
    static final int RQF_PAY = 1;
    static final int RQF_LOGIN = 2;
    
   
    String payInfoStr;
    /**
     * Created while the activity is being constructed, so messages posted from the pay thread are
     * handled on the activity's looper.
     */
    protected Handler mAlipayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Wraps the raw result string in AlipayResult to read its status; calling equals on
			// the literal avoids a null pointer if the status is null.
			AlipayResult result = new AlipayResult((String) msg.obj);
	        switch (msg.what) {
	            case RQF_LOGIN:
	            case RQF_PAY:
	            	if("9000".equals(result.getResultStatus())){
	            	}
	            	break;
	        }
		}
	};
    
    
    /**
     * Sends a GET to Constant.PATH_ORDER_DETAIL. Both callbacks hide the loading view first, so
     * the view from getStatus is dismissed whichever way the request ends.
     */
    protected void refreshOrderStatus() {
    	RequestParams params = new RequestParams();
		params.add("order_id", orderId);
		
     	HttpClient.get(Constant.PATH_ORDER_DETAIL, params, new TextHttpResponseHandler(){
     		@Override
     		public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
     			hiddenLoadingView();
     		}
     		
     		@Override
     		public void onSuccess(int statusCode, Header[] headers, String content) {
     			hiddenLoadingView();
     			// Builds the typed reply from the response body; isSuccess comes from
     			// BaseResponse.
     			OrderDetailResponse response=JSONParser.fromJson(content, OrderDetailResponse.class);
     			if (response.isSuccess()) {
     				
     			}
     		}
     	});
    }
	

    /**
     * AliPay.pay returns its result string only when the pay flow ends, so it runs on a new
     * thread. The result is handed back through mAlipayHandler as an RQF_PAY message.
     */
    protected void callAliPay(final String info) {
	    Runnable payRunnable = new Runnable() {
	        @Override
	        public void run() {
	            AliPay alipay = new AliPay(BasePayActivity.this, mAlipayHandler);
	            String result = alipay.pay(info);
	            Message msg = new Message();
	            msg.what = RQF_PAY;
	            msg.obj = result;
	            mAlipayHandler.sendMessage(msg);
	        }
	    };
	    Thread payThread = new Thread(payRunnable);
	    payThread.start();
	}

    /**
     * Protected so subclasses can call or override it; it only shows a toast.
     */
    protected void payFailed() {
    	showToast("支付失败");
    }
    protected void payCanceled(){
    	showToast("用户取消支付");
    }
    
    protected void callWeixinPay(PayReq req){
    }
}
