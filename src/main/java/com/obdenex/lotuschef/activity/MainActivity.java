/*
 * Home screen whose click handlers each open one feature screen with an explicit Intent; no
 * handler reads its View argument, so callers such as tests may pass null.
 */
package com.obdenex.lotuschef.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdenex.lotuschef.R;

import totem.app.BaseActivity;

/**
 * 首页: one button per feature.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set once here; the handlers below need no state from it, since each only
		// starts another activity.
		setContentView(R.layout.activity_main);
	}

	public void recommend(View view) {
		startActivity(new Intent(this, RecommendActivity.class));
	}

	public void cheapOften(View view) {
		startActivity(new Intent(this, CheapOftenActivity.class));
	}

	public void goodsClass(View view) {
		startActivity(new Intent(this, GoodsClassActivity.class));
	}

	public void oftenGoods(View view) {
		startActivity(new Intent(this, OftenGoodsActivity.class));
	}

	public void orderList(View view) {
		startActivity(new Intent(this, OrderListActivity.class));
	}

	public void myAccount(View view) {
		startActivity(new Intent(this, MyAccountActivity.class));
	}

	public void search(View view) {
		startActivity(new Intent(this, SearchActivity.class));
	}

	public void cart(View view) {
		startActivity(new Intent(this, CartActivity.class));
	}
}
