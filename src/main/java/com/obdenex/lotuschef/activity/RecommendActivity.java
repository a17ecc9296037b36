/*
 * Lists the current supplier's recommended products and opens ProductDetailsActivity for the
 * product that is tapped. getProductList runs on every onResume and posts the supplier id for a
 * single page of at most 500 rows. A successful result is bound to recommendAdapter, and an empty
 * one clears the list. productsData keeps the rows last loaded, and it decides whether a refresh
 * shows the loading view.
 */
package com.obdenex.lotuschef.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.GlobalData;
import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.model.Product;
import com.obdenex.lotuschef.model.Supplier;
import com.obdenex.lotuschef.net.ProductResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.math.BigDecimal;
import java.util.List;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.SimpleBaseAdapter;

public class RecommendActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
	ListView listView;
	/**
	 * Unlike the detail screen, a failed image load also falls back to the logo background.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.lotus_logo_bg)
			.showImageOnFail(R.drawable.lotus_logo_bg)
			.displayer(new RoundedBitmapDisplayer(10)).cacheInMemory(true)
			.cacheOnDisc(true).build();
	Supplier supplier;
	List<Product> productsData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The supplier must be read before onResume, because getProductList reads
		// supplier.getId().
		supplier = GlobalData.getInstance().getSupplier();
		setContentView(R.layout.activity_today_recomend);
		initView();
	}

	@Override
	protected void onResume() {
		// The list is reloaded each time the screen returns, not only on creation.
		getProductList();
		super.onResume();
	}

	private void initView() {
	    TextView titleView = (TextView) findViewById(R.id.header_title);
	    titleView.setText(R.string.home_recommend);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
	}

	public void goBack(View view) {
		onBackPressed();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the selected row as checked; when nothing is selected, the first row is checked
		// instead.
		listView.setItemChecked(position, true);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		listView.setItemChecked(0, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adapter items are Product objects, passed on under the "Product" key that
		// ProductDetailsActivity reads.
		Product product = (Product) parent.getItemAtPosition(position);
		Log.i("Product", product.toString());
		Intent intent = new Intent();
		intent.putExtra("Product", product);

		intent.setClass(this, ProductDetailsActivity.class);
		startActivity(intent);
	}

	public void getProductList() {
		// The loading view is only shown when nothing is loaded yet or the last result was empty,
		// so a refresh over an existing list runs without the overlay.
		if (productsData == null || productsData.size() == 0) {
			showLoading();
		}
		RequestParams params = new RequestParams();
		params.put("mobile.seller_corp_id", supplier.getId());
		// Only the first page of 500 rows is requested; products past that are not fetched.
		params.put("mobile.pagesize", 500);
		params.put("mobile.pageindex", 1);
		HttpClient.post(Constant.PATH_MERCH_LIST_RECOMMEND, params,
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
						Log.d("productResponse", "解析没有问题！");
						if (productResponse.isSuccess(RecommendActivity.this)) {
							// productsData is replaced only on success; after a failed request the
							// previous rows and adapter stay in place.
							productsData = productResponse.getRows();
							// On an empty result the list is cleared and a toast is shown.
							if (productsData == null
									|| productsData.size() == 0) {
								// Removing the adapter clears rows left over from an earlier load.
								listView.setAdapter(null);
								showToast("没有推荐商品！");
								hiddenLoadingView();
								return;
							}
							Log.d("productsData", productsData.get(0)
									.toString());
							recommendAdapter adapter = new recommendAdapter(
									RecommendActivity.this, productsData);
							listView.setAdapter(adapter);
						}
						hiddenLoadingView();
					}
				});
	}

	/**
	 * Binds one product per today_recommend_list_item row: image, name, price with unit, and the
	 * unit again on the specification line.
	 */
	class recommendAdapter extends SimpleBaseAdapter<Product> {
		public recommendAdapter(Context context, List<Product> products) {
			super(context, products, R.layout.today_recommend_list_item);
		}

		@Override
		public void reuseItemView(int position, View convertView,
				ViewHolder holder) {
			Product productInfo = getItem(position);
			ImageView productPicture = holder.getView(R.id.product_picture);
			TextView productName = holder.getView(R.id.product_name);
			TextView productPrice = holder.getView(R.id.product_price);
			TextView productRule = holder.getView(R.id.product_rule);

			String imageUrl = productInfo.getImage();
			imageLoader.displayImage("http://images.example" + imageUrl,
					productPicture, options);
			productName.setText(productInfo.getMerch_name());
			// Price is rounded half-up to two places, e.g. 8.005 shows as "8.01" when the double
			// holds at least that value.
			BigDecimal bd = new BigDecimal(productInfo.getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
			productPrice.setText("价 格：" + bd + "元/"
					+ productInfo.getMerch_unit());
			productRule.setText("规 格：" + productInfo.getMerch_unit());
		}

	}
}
