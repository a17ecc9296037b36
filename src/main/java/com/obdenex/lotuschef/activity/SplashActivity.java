/*
 * Shows the logo for three seconds, then sends the first launch to the guide screens and every
 * later launch to login.
 */
package com.obdenex.lotuschef.activity;

import android.content.Intent;
import android.os.Bundle;

import com.obdenex.lotuschef.R;

import totem.activity.SplashBaseActivity;
import totem.content.Preferences;

public class SplashActivity extends SplashBaseActivity {
	//启动页显示时间（秒）
	private final int DISPLAY_SECONDS = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//显示启动页
		showSplash(R.drawable.logo, DISPLAY_SECONDS);
	}
	
	
	/**
	 * 启动页结束后执行
	 */
	@Override
	public void splashFinish() {
		// The flag defaults to true when it has never been written, which is how a fresh install
		// is recognised.
		boolean first = Preferences.getPreferences(this).getBoolean("firstLaunch", true);
		if (first) {
			// 第一次运行，打开引导页面
			startActivity(new Intent(this, WelcomeActivity.class));
			// Cleared right after the guide starts, so the next splash goes straight to
			// LoginActivity.
			Preferences.getPreferences(this).putBoolean("firstLaunch", false);
		} else {
			// 不是第一次运行，打开登陆页面
			startActivity(new Intent(this, LoginActivity.class));
		}
	}
}
