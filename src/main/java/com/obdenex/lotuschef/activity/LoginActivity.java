/*
 * Signs a user in. It checks that both fields are filled and posts the username and password to
 * the login path. When the User built from the reply reports a login, it stores that User on the
 * App, saves the username in preferences and opens the supplier list. A failed request or a
 * refused login leaves the user on this screen with a toast.
 */
package com.obdenex.lotuschef.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdenex.lotuschef.App;
import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.model.User;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.content.Preferences;
import totem.net.HttpClient;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Bound in onCreate, and login reads both, so login cannot run before onCreate.
	 */
	EditText userNameText, passwordText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		userNameText = (EditText) findView(R.id.user_name);
		passwordText = (EditText) findView(R.id.password);
	}

	/**
	 * The name is trimmed but the password is sent as typed, so a password made only of spaces
	 * passes the empty check.
	 */
	public void login(View view) {
		final String name = userNameText.getText().toString().trim();
		String password = passwordText.getText().toString();
		if (name.length() == 0) {
			showToast("请输入用户名！");
			return;
		}
		if (password.length() == 0) {
			showToast("请输入密码！");
			return;
		}
		showLoading();
		RequestParams params = new RequestParams();
		params.put("mobile.username", name);
		params.put("mobile.password", password);
		HttpClient.post(Constant.PATH_LOGIN, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hiddenLoadingView();
				showToast("网络错误或者服务器错误");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hiddenLoadingView();
				User user = new User(responseString);
				if (user.isLogin()) {
					((App) getApplication()).setUser(user);
					Preferences.getPreferences(context).putString("username", name);
					startActivity(new Intent(context, SupplierListActivity.class));
					// finish removes this screen from the back stack, so Back from the supplier
					// list does not return to the login form.
					finish();
				} else {
					showToast(user.getMessage());
				}
			}
		});
	}
}
