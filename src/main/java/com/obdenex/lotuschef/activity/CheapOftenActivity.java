/*
 * Lists the discounted products of the supplier taken from GlobalData and opens a product's
 * details when a row is tapped. The supplier is read once in onCreate, and every onResume posts a
 * fresh request, so returning to the screen reloads the list. Each successful non-empty response
 * builds a new recommendAdapter over the returned rows. The loading view is shown only while no
 * products are held, so later reloads replace the list without it.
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

public class CheapOftenActivity extends BaseActivity implements AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener {
	
	ListView listView;
	
	List<Product> productsData;
	Supplier supplier;
	/**
	 * Shared by every row: empty or failed image loads show the logo drawable, and bitmaps are
	 * drawn with rounded corners of radius 10 and cached in memory and on disc.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.lotus_logo_bg)
	.showImageOnFail(R.drawable.lotus_logo_bg)
	.displayer(new RoundedBitmapDisplayer(10))
	.cacheInMemory(true)
	.cacheOnDisc(true).build();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supplier = GlobalData.getInstance().getSupplier();
        setContentView(R.layout.activity_cheap_often);
        initView();
    }
	
	/**
	 * Reloads before super.onResume, on the first start as well as on every return to this screen.
	 */
	@Override
	protected void onResume() {
		getProductList();
		super.onResume();
	}
	
	private void initView() {
		TextView titleView = (TextView) findViewById(R.id.header_title);
		titleView.setText(R.string.home_cheap_often);
		listView = (ListView)findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void goBack(View view) {
		onBackPressed();
	}

	/**
	 * Marks the selected position as checked; when nothing is selected, position 0 is checked
	 * instead.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		listView.setItemChecked(position, true);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		listView.setItemChecked(0, true);
	}

	/**
	 * Reads the Product from the adapter by position and passes it to ProductDetailsActivity under
	 * the extra name Product.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Product product = (Product) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.setClass(this, ProductDetailsActivity.class);
		intent.putExtra("Product", product);
		startActivity(intent);
	}
	
	/**
	 * Asks for page 1 with page size 500 in a single POST; no further pages are requested.
	 */
	public void getProductList(){
		if (productsData == null || productsData.size() == 0) {
			showLoading();
		}
		
		RequestParams params = new RequestParams();
		params.put("mobile.seller_corp_id", supplier.getId());
		params.put("mobile.pagesize", 500);
		params.put("mobile.pageindex", 1);
		HttpClient.post(Constant.PATH_MERCH_LIST_PREFERENTIAL, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hiddenLoadingView();
				showToast("网络或服务器错误");				
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				ProductResponse productResponse = JSONParser.fromJson(responseString, ProductResponse.class);
				// A response that isn't a success keeps the previous adapter and productsData, and
				// only hides the loading view.
				if (productResponse.isSuccess(CheapOftenActivity.this)) {
					productsData = productResponse.getRows();
					// An empty result clears the list. productsData becomes empty too, so the
					// next resume shows the spinner again.
					if (productsData == null || productsData.size() == 0) {
						listView.setAdapter(null);
						showToast("没有特惠商品！");
						hiddenLoadingView();
						return;
					}
					Log.d("productsData", productsData.get(0).toString());
					recommendAdapter adapter = new recommendAdapter(CheapOftenActivity.this,
							productsData);
					listView.setAdapter(adapter);
				} 
				hiddenLoadingView();
			}
		});
	}
	
	/**
	 * Each row shows image, name, price and unit, and the unit also fills the spec line.
	 */
	class recommendAdapter extends SimpleBaseAdapter<Product> {

		public recommendAdapter(Context context, List<Product> listData) {
			super(context, listData, R.layout.today_recommend_list_item);
		}

		@Override
		public void reuseItemView(int position, View convertView, ViewHolder holder) {
			Product productInfo = getItem(position);
			ImageView imageView = holder.getView(R.id.product_picture);
			TextView productName = holder.getView(R.id.product_name);
			TextView productPrice = holder.getView(R.id.product_price);
			TextView productRule = holder.getView(R.id.product_rule);

			// The product's image path is appended to a fixed base address.
			imageLoader.displayImage("http://images.example" + productInfo.getImage(), imageView, options);
			productName.setText(productInfo.getMerch_name());
			// Price goes through BigDecimal with two decimals, rounded half up: 7.5 shows as 7.50
			// and 2.125 as 2.13.
			productPrice.setText("价 格："+new BigDecimal(productInfo.getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP)+"元/"+productInfo.getMerch_unit());
			productRule.setText("规 格："+productInfo.getMerch_unit());
		}

	}

}
