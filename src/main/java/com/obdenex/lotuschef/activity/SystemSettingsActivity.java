/*
 * Settings screen showing the app name and installed version name. Its buttons open the message
 * list and the about page, start a version check, and log out after confirmation.
 */
package com.obdenex.lotuschef.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.util.AppInstaller;

import totem.app.BaseActivity;
import totem.util.PackageUtils;

/**
 * 描述:设置
 */
public class SystemSettingsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_settings);
		initView();
	}

	public void initView() {
		// 标题
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText(R.string.system_settings);
		// 关于标题
		TextView aboutTitle = (TextView) findView(R.id.about_title);
		String appName = getString(R.string.name);
		aboutTitle.setText("关于" + appName);
		// 版本号
		TextView versionView = (TextView) findView(R.id.version_view);
		String version = PackageUtils.getVersionName(this);
		// For version name 1.0 the label reads "版本更新  V1.0".
		versionView.setText("版本更新" + "  V" + version);
	}

	// 组件事件
	// 标题
	@Override
	public void goBack(View view) {
		finish();
	}

	/**
	 * 描述:消息提示管理
	 * 
	 * @param view
	 */
	public void message(View view) {
		startActivity(new Intent(this, MessageListActivity.class));
	}

	/**
     * 描述:关于我们
     * @param view 
     * void
     */
    public void about(View view){
    	startActivity(new Intent(this, AboutActivity.class));
    }
    
    /**
     * 描述:检查更新
     * @param view 
     * void
     */
	public void update(View view){
		AppInstaller appInstaller = new AppInstaller(this);
		// AppInstaller handles the comparison against the server's version info at
		// Constant.VERSION_PATH.
		appInstaller.checkVersion(Constant.VERSION_PATH);
	}
    
    /**
	 * 描述:退出登录
	 * @param view 
	 * void
	 */
    public void exdit(View view){
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setTitle("提示:");
    	builder.setMessage("确定要退出账户吗？");
    	builder.setCancelable(true);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP makes Android finish the activities above LoginActivity
				// when one is already in the back stack, so back cannot return into the session.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		// A null listener means the dialog simply closes.
		builder.setNegativeButton("取消", null);
		builder.show();
    }
}
