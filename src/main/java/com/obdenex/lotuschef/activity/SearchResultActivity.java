/*
 * Shows the products that match a search keyword for the supplier held in GlobalData, and lets the
 * user narrow them by category through a centred popup list. onCreate reads the keyword and
 * supplier, then initView wires both lists to onItemClick and starts the first product request.
 * screen_button fires getCatalogList and shows the popup. Choosing a category in it calls
 * getProductList with that id and closes the popup, while choosing a product opens
 * ProductDetailsActivity. Both network calls post asynchronously and replace the list adapters
 * inside their callbacks.
 */
package com.obdenex.lotuschef.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.GlobalData;
import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.model.Category;
import com.obdenex.lotuschef.model.Product;
import com.obdenex.lotuschef.model.Supplier;
import com.obdenex.lotuschef.net.CategoryResponse;
import com.obdenex.lotuschef.net.ProductResponse;
import com.obdenex.lotuschef.util.PrivateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.SimpleBaseAdapter;

public class SearchResultActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener{
	// 组件
		View popupView;
		TextView searchText;
		ListView listView;
		ListView winlist;
		// 系统
		String searchKeyword;
		/**
		 * Serves as the initial product filter and as the id of the "全部" popup entry. While it is
		 * null, picking "全部" repeats the unfiltered first query.
		 */
		String categoryId;
		/**
		 * Must be set in GlobalData before this screen opens, because getProductList reads
		 * supplier.getId() on every request.
		 */
		Supplier supplier;
		// 数据
		List<Product> recommendData;
		// 弹出窗口
		PopupWindow window;
			
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_search_result);

			// 数据
			supplier = GlobalData.getInstance().getSupplier();
		    // Sent as mobile.merch_name on every product request, so a category pick narrows this
		    // keyword's results rather than replacing the search.
		    searchKeyword = getIntent().getStringExtra("SearchKeyword");
		   
			initView();
		}
		
		private void initView(){
			
			searchText = (TextView) findViewById(R.id.search_index_text);
			// 设置搜索条件
			searchText.setText(searchKeyword);
			listView = (ListView) findViewById(R.id.listView);
			listView.setOnItemClickListener(this);
			
			// The popup content is inflated once and kept in popupView. Every PopupWindow built in
			// screen_button wraps this same view and list.
			popupView = getLayoutInflater().inflate(R.layout.search_result_win, null);
			winlist = (ListView) popupView.findViewById(R.id.search_result_win_list_view);
			winlist.setOnItemClickListener(this);
			
			// categoryId has not been assigned at this point, so the first request goes out
			// without mobile.mc_id.
			getProductList(categoryId);
		}
			
		// 事件
		@Override
		public void goBack(View view){
			onBackPressed();
		}
		
		/**
		 * 描述:分类窗口
		 * 参数说明：@param view
		 */
		public void screen_button(View v){
			// The catalog request is asynchronous, so the popup below appears at once with
			// whatever adapter winlist already had. The response then swaps in the fresh list, or
			// the cached one on failure.
			getCatalogList();
			// The window is reused until closePopupWindow nulls it; after that a new PopupWindow
			// wraps the same popupView.
			if (window == null) {
				window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			window.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.search_result_win_background));
			window.setFocusable(true);
			window.update();
			window.showAtLocation(v, Gravity.CENTER, 0, 0);
			
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			 listView.setItemChecked(position, true);
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			listView.setItemChecked(0, true);
			
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// One listener serves both lists, so the source is told apart by comparing parent with
			// each ListView.
			if (parent == listView) {
				Product product = (Product) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(this, ProductDetailsActivity.class);
				intent.putExtra("Product", product);
				startActivity(intent);
			}
			if (parent == winlist) {
				Category category = (Category) parent.getItemAtPosition(position);
				// The "全部" row carries categoryId as its id. While that is null,
				// getProductList(null) drops mobile.mc_id and lists the keyword results for all
				// categories again.
				getProductList(category.getId());
				closePopupWindow();
			}
		}
		
		public void getProductList(String categoryId){
			// The loading overlay shows only while no results are on screen, so later category
			// changes refresh without covering the current list.
			if(recommendData==null||recommendData.size()==0){
				showLoading();
			}
			RequestParams params = new RequestParams();
			params.put("mobile.supplier_id",supplier.getId());
			params.put("mobile.merch_name",searchKeyword);
			// Fetches a single page of at most 500 items; nothing here asks for page 2.
			params.put("mobile.pagesize",500);
			params.put("mobile.pageindex",1);
			// A null id leaves mobile.mc_id out of the request entirely rather than sending an
			// empty value.
			if (categoryId != null) {
				params.put("mobile.mc_id",categoryId);
			}
			HttpClient.post(Constant.PATH_MERCH_LIST,params,new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					hiddenLoadingView();
					showToast("网络或服务器错误");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					ProductResponse productResponse = JSONParser.fromJson(responseString, ProductResponse.class);
					if(productResponse.isSuccess(SearchResultActivity.this)){
						recommendData = productResponse.getRows();
						// An empty result still gets a new adapter below, which clears the rows
						// from the previous query.
						if(recommendData==null||recommendData.size()==0){
							showToast("搜索结果为空！");
						}
						recommendAdapter adapter = new recommendAdapter(SearchResultActivity.this, recommendData);
						listView.setAdapter(adapter);
					}
					// Runs whether or not isSuccess passed, so the overlay never stays up after a
					// reply.
					hiddenLoadingView();
					
				}
			});
		}
		
		public void getCatalogList(){
			RequestParams params = new RequestParams();
			// Synthetic first entry for the popup. It is built before the request so both
			// callbacks share it.
			final Category allCategory = new Category();
			    allCategory.setMc_name("全部");
			    allCategory.setId(categoryId);
			HttpClient.post(Constant.PATH_MERCH_CATEGORY,params,new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// Falls back to the list saved by the last successful call. It already
					// includes the "全部" entry because that was prepended before writing.
					List<Category> categoryList = readParcelableList("CategoryList",Category.class);
					winlist.setAdapter(new winListViewAdapter(SearchResultActivity.this, categoryList));
					PrivateUtil.setListViewHeightBasedOnChildren(winlist);
					showToast("网络或服务器错误");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					CategoryResponse categoryResponse = JSONParser.fromJson(responseString, CategoryResponse.class);
					if(categoryResponse.isSuccess(SearchResultActivity.this)){
						List<Category> categoryList = categoryResponse.getRows();
						// Index 0 puts "全部" at the top of the popup, ahead of the server's
						// categories.
						categoryList.add(0, allCategory);
						winlist.setAdapter(new winListViewAdapter(SearchResultActivity.this, categoryList));
						writeParcelableList("CategoryList",categoryList);
					}
				}
			});
		}
		
		private void closePopupWindow() {
			if (window != null && window.isShowing()) {
				window.dismiss();
				// Nulling the field makes the next screen_button build a fresh PopupWindow.
				window = null;
			}
		}
				
		// ----商品图片----
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(10)) // 圆角
				.cacheInMemory(true).cacheOnDisc(true).build();
		// 今日推荐
		class recommendAdapter extends SimpleBaseAdapter<Product> {

			public recommendAdapter(Context context, List<Product> list) {
				super(context, list, R.layout.today_recommend_list_item);
			}

			@Override
			public void reuseItemView(int position, View convertView,
					ViewHolder holder) {
				Product productInfo = getItem(position);
				ImageView imageView = holder.getView(R.id.product_picture);
				TextView productName = holder.getView(R.id.product_name);
				TextView productPrice = holder.getView(R.id.product_price);
				TextView productRule = holder.getView(R.id.product_rule);
				
				String url = "http://media.example"+ productInfo.getImage();
				imageLoader.displayImage(url, imageView, options);
				productName.setText(productInfo.getMerch_name());
				// The price is rounded half-up to two decimals, so 3.456 shows as "价 格：3.46元/"
				// followed by the unit.
				productPrice.setText("价 格："+ new BigDecimal(productInfo.getPrice()).setScale(2, RoundingMode.HALF_UP)+ "元/"+ productInfo.getMerch_unit());
				productRule.setText("规 格："+ productInfo.getMerch_unit());
				
			}
		}
		
		// 弹出窗分类
		class winListViewAdapter extends SimpleBaseAdapter<Category> {
			public winListViewAdapter(Context context, List<Category> list) {
				super(context, list, R.layout.search_result_win_item);
			}

			@Override
			public void reuseItemView(int position, View convertView,
					ViewHolder holder) {
				Category category = getItem(position);
				TextView winName = holder.getView(R.id.win_text_name);
				winName.setText(category.getMc_name());
			}
		}		
}
