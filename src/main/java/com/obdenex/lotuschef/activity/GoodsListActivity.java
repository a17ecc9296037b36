/*
 * Shows a paged list of one category's products from the current supplier and opens a product's
 * detail page on tap. onCreate reads the category from the intent and the supplier from GlobalData
 * before initView, since every request uses both. getProductList loads page 1 and builds a new
 * adapter. The load-more hook calls loadData for page pageIndex + 1, which appends rows to that
 * adapter. pageIndex is compared with pagetotal, the page count from the server, to decide whether
 * load-more stays enabled.
 */
package com.obdenex.lotuschef.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.GlobalData;
import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.model.Category;
import com.obdenex.lotuschef.model.Product;
import com.obdenex.lotuschef.model.Supplier;
import com.obdenex.lotuschef.net.ProductResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.PullToRefreshListView;
import totem.widget.SimpleBaseAdapter;

public class GoodsListActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	recommendAdapter adapter;
	PullToRefreshListView listView;
	Category category;

	ArrayList<String> list;

	List<Product> recommendData;

	/**
	 * Page count from the first-page response; 0 until that response arrives.
	 */
	int pagetotal;
	/**
	 * Last page loaded successfully; only a successful load-more moves it forward.
	 */
	int pageIndex = 1;

	Supplier supplier;

	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.lotus_logo_bg)
			.showImageOnFail(R.drawable.lotus_logo_bg)
			.displayer(new RoundedBitmapDisplayer(10))
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);
		// initView and the load-more hook both call getId on this category, so the intent has to
		// carry it.
		category = getIntent().getParcelableExtra("category");
		supplier = GlobalData.getInstance().getSupplier();
		initView();
	}

	@Override
	public void goBack(View view) {
		finish();
	}

	public void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setPullToRefreshListener(dataLoader);
		listView.setOnItemClickListener(this);

		getProductList(category.getId());
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		listView.setItemChecked(position, true);

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		listView.setItemChecked(0, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Product product = (Product) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.setClass(this, ProductDetailsActivity.class);// 跳到商品详情页面
		intent.putExtra("Product", product);
		startActivity(intent);
	}

	public void getProductList(String categoryId) {

		// The loading view is shown only when no products are on screen yet.
		if (recommendData == null || recommendData.size() == 0) {
			showLoading();
		}

		RequestParams params = new RequestParams();
		params.put("mobile.supplier_id", supplier.getId());
		params.put("mobile.pagesize", 10);
		// Always page 1; later pages are requested by loadData.
		params.put("mobile.pageindex", 1);
		// With a null category id, the filter is left out of the request.
		if (categoryId != null)
			params.put("mobile.mc_id", categoryId);
		HttpClient.post(Constant.PATH_MERCH_LIST, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						hiddenLoadingView();
						showToast("网络或服务器错误");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						ProductResponse productResponse = JSONParser.fromJson(
								responseString, ProductResponse.class);

						if (productResponse.isSuccess(GoodsListActivity.this)) {
							pagetotal = productResponse.getPagetotal();
							recommendData = productResponse.getRows();
							if (recommendData == null
									|| recommendData.size() == 0) {
								// The adapter is still rebuilt below, so an empty result clears
								// the list.
								showToast("搜索结果为空！");
							}

							adapter = new recommendAdapter(
									GoodsListActivity.this, recommendData);
							listView.setAdapter(adapter);
							// E.g. pagetotal 3 after the first page: 1 < 3, so load-more is on;
							// once pageIndex reaches 3 it is switched off.
							if (pageIndex >= pagetotal) {
								listView.setCanLoadMore(false);
							} else {
								listView.setCanLoadMore(true);
							}

						}
						hiddenLoadingView();
					}
				});
	}

	PullToRefreshListView.PullToRefreshListener dataLoader = new PullToRefreshListView.PullToRefreshListener() {

		@Override
		public void onRefresh() {

		}

		@Override
		public void onLoadMore() {
			// Needs the adapter built by getProductList, because loadData appends to it.
			loadData(pageIndex + 1, category.getId());
		}
	};

	private void loadData(final int newPageIndex, String categoryId) {
		RequestParams params = new RequestParams();
		if (categoryId != null)
			params.put("mobile.mc_id", categoryId);
		params.put("mobile.supplier_id", supplier.getId());
		params.put("mobile.pagesize", 10);
		params.put("mobile.pageindex", newPageIndex);

		HttpClient.post(Constant.PATH_MERCH_LIST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ProductResponse productResponse = JSONParser.fromJson(
								responseString, ProductResponse.class);
						if (productResponse.isSuccess(GoodsListActivity.this)) {
							List<Product> recommendLoadData = productResponse
									.getRows();
							adapter.addAll(recommendLoadData);

							adapter.notifyDataSetChanged();
							listView.setCanLoadMore(true);
							// pageIndex moves only after rows are appended, so a failed request
							// leaves it unchanged and the next load-more asks for the same page
							// again.
							pageIndex = newPageIndex;
						}
						// Ends the footer's loading state whether or not the response reported
						// success; the page check below may then turn load-more off again.
						listView.loadMoreComplete();
						if (pageIndex >= pagetotal) {
							listView.setCanLoadMore(false);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						showToast("网络错误或者服务器错误");
						listView.loadMoreComplete();
					}
				});
	}

	class recommendAdapter extends SimpleBaseAdapter<Product> {

		public recommendAdapter(Context context, List<Product> list) {
			super(context, list, R.layout.today_recommend_list_item);
		}

		@Override
		public void reuseItemView(int position, View view,
				SimpleBaseAdapter<Product>.ViewHolder holder) {

			Product productInfo = getItem(position);

			ImageView imageView = holder.getView(R.id.product_picture);
			TextView productName = holder.getView(R.id.product_name);
			TextView productPrice = holder.getView(R.id.product_price);
			TextView productRule = holder.getView(R.id.product_rule);
			imageLoader.displayImage("http://img.example"
					+ productInfo.getImage(), imageView, options);
			productName.setText(productInfo.getMerch_name());
			// The price is rounded half-up to two decimals, e.g. a price of 12.5 shows as 12.50,
			// followed by the unit.
			productPrice.setText("价 格："
					+ new BigDecimal(productInfo.getPrice()).setScale(2,
							BigDecimal.ROUND_HALF_UP) + "元/"
					+ productInfo.getMerch_unit());
			// The spec line shows the same unit value that follows the price.
			productRule.setText("规 格：" + productInfo.getMerch_unit());
		}
	}
}
