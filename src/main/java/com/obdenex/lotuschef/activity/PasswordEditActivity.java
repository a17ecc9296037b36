/*
 * Lets the user change their password. button checks the three fields, posts the old, new and
 * repeated password to the change-password path and, on an accepted reply, sends the user to the
 * login screen.
 */
package com.obdenex.lotuschef.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.R;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.BaseResponse;
import totem.net.HttpClient;
import totem.util.JSONParser;

public class PasswordEditActivity extends BaseActivity {

	/**
	 * Old password, new password and its confirmation, bound in initView.
	 */
	EditText oldPassword, newPassword, verifyPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_edit);
		initView();
	}
	
	private void initView() {
		TextView pageTitleView = (TextView) findViewById(R.id.header_title);
		pageTitleView.setText(R.string.password_edit);
		
		oldPassword = (EditText) findView(R.id.old_password);
		newPassword = (EditText) findView(R.id.new_password);
		verifyPassword = (EditText) findView(R.id.verify_password);
	}
	
	@Override
	public void goBack(View v) {
		finish();
	}
	
	private void gotoLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity in the back stack forward and
		// closes the activities above it; finish then also closes this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}
	
	/**
	 * Checks run in order and each tap shows only the first failing one as a toast. Values are
	 * trimmed, so a field of only spaces counts as empty and surrounding spaces are never sent.
	 */
	public void button(View v) {
		String oldPass = oldPassword.getText().toString().trim();
		String newPass = newPassword.getText().toString().trim();
		String verifyPass = verifyPassword.getText().toString().trim();
		
		if (oldPass.length() == 0) {
			showToast("请输入旧密码！");
		}else if (newPass.length() == 0) {
			showToast("请输入新密码！");
		}else if (verifyPass.length() == 0) {
			showToast("请再次输入新密码！");
		}else if (!newPass.equals(verifyPass)) {
			showToast("新密码两次输入不一致！");
		}else {	//验证通过，准备网络请求
			showLoading();
			
			RequestParams params = new RequestParams();
			params.put("mobile.password_old", oldPass);
			params.put("mobile.password_new", newPass);
			// The repeated value is sent as well, even though it has already been checked against
			// the new one.
			params.put("mobile.password_rep", verifyPass);
			
			HttpClient.post(Constant.PATH_CHANGE_PASSWORD, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					showToast("网络或服务器错误");
					hiddenLoadingView();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					// Hidden before parsing so the loading view closes on both accepted and
					// refused replies.
					hiddenLoadingView();
					BaseResponse response = JSONParser.fromJson(responseString, BaseResponse.class);
					if (response.isSuccess(PasswordEditActivity.this)) {
						showToast("修改成功！");
						
						// Only an accepted change leads to login; a refused one leaves the form as
						// it was.
						gotoLogin();
					}
				}
			});
		}
	}
	
}
