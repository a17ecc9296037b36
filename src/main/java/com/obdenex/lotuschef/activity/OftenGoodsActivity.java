/*
 * Shows the current supplier's frequently bought products and lets the user set how much of each
 * goes into the cart. getFavoriteMerchList fills the shared list from the server, or from the last
 * saved copy when the request fails. Two adapters take turns on the same list: OftenGoodsAdapter
 * changes quantities, and OftenGoodsEditAdapter removes favourites. Every quantity change is sent
 * at once through addCart or deleteCart, whose success updates the global cart count, rebinds the
 * list and refreshes the totals through displayData. Editing by dialog goes out through
 * startActivityForResult and back through onActivityResult; the row position is carried in
 * globalView's tag.
 */
package com.obdenex.lotuschef.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.obdenex.lotuschef.net.CartResponse;
import com.obdenex.lotuschef.net.ProductResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.BaseResponse;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.SimpleBaseAdapter;

public class OftenGoodsActivity extends BaseActivity {

	/**
	 * Mode flag toggled by edit: 0 means the quantity adapter is bound, 1 means the delete adapter
	 * is bound.
	 */
	private int EDIT = 0;

	ListView listView;
	List<Product> list;
	Supplier supplier;
	OftenGoodsAdapter adapter;
	int cartItemCount;
	TextView tvSum;
	DecimalFormat decimalFormat;
	/**
	 * Parent view of the row whose quantity dialog was opened; its tag holds that row's position
	 * until onActivityResult reads it back.
	 */
	View globalView;

	/**
	 * Rounded corners of radius 10, the logo drawable for empty or failed image addresses, and
	 * memory and disk caching for every product image.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()// 配置图片下载显示
			.showImageForEmptyUri(R.drawable.lotus_logo_bg)
			.showImageOnFail(R.drawable.lotus_logo_bg)
			.displayer(new RoundedBitmapDisplayer(10)).cacheInMemory(true)
			.cacheOnDisc(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_often_goods);
		supplier = GlobalData.getInstance().getSupplier();
		// A US locale keeps the decimal separator a dot. The quantity text written with this
		// format is later read back with Float.parseFloat, which would reject a comma form such as
		// "1,50".
		decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume, so the badge shows changes made in CartActivity.
		cartItemCount = GlobalData.getInstance().getCartItemCount();
		showShopNumber(cartItemCount);
	}
	
	/**
	 * Updates the cart badge: a positive count shows the number on its background, while zero or
	 * less clears both the text and the background.
	 */
	public void showShopNumber(int shopSum){
		TextView shopNumber = (TextView) findViewById(R.id.detail_shop_number);
		if (shopSum > 0) {
			shopNumber.setText(shopSum + "");
			shopNumber
					.setBackgroundResource(R.drawable.detail_shop_number_bg);
		} else {
			shopNumber.setText("");
			shopNumber.setBackgroundResource(0);
		}
	}

	public void initView() {

		TextView header = (TextView) findViewById(R.id.header_title);
		header.setText(R.string.home_often);

		tvSum = (TextView) findViewById(R.id.goods_sum);
		listView = (ListView) findViewById(R.id.often_goods_listview);

		// 获取常购商品列表
		getFavoriteMerchList();
	}

	@Override
	public void goBack(View view) {
		this.onBackPressed();
	}

	public void shop(View view) {
		startActivity(new Intent(this, CartActivity.class));
	}

	// 常购商品编辑
	public void edit(View view) {
		// Both adapters wrap the same list object, so switching modes shows any removals without
		// fetching again. Going back to mode 0 also replaces the adapter field that
		// onActivityResult notifies.
		if (EDIT == 0) {
			OftenGoodsEditAdapter goodsEditAdapter = new OftenGoodsEditAdapter(
					this, list);
			listView.setAdapter(goodsEditAdapter);
			goodsEditAdapter.notifyDataSetChanged();
			view.setBackgroundResource(R.drawable.often_goods_edit_login);
			EDIT = 1;
		} else {
			adapter = new OftenGoodsAdapter(this, list);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			view.setBackgroundResource(R.drawable.often_goods_edit_button);
			EDIT = 0;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled quantity dialog leaves the row unchanged.
		switch (resultCode) {
		case RESULT_CANCELED:
			break;
		default:
			// Request code 1 comes from the quantity text click in OftenGoodsAdapter, which opens
			// OftenGoodsDialog.
			switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					double count = data.getDoubleExtra("count", 0.00);
					// The tag was set just before the dialog opened, so it still names the row
					// whose quantity the user edited.
					int tag = (Integer) globalView.getTag();
					Product productData = list.get(tag);
					productData.setNumber((float) count);
					list.set(tag, productData);
					// The new quantity is stored in the row first, because addCart reads it from
					// the product.
					addCart(productData);
					adapter.notifyDataSetChanged();
				}
				break;
			}
			break;
		}
	}

	/**
	 * 获取常购商品列表
	 */

	public void getFavoriteMerchList() {
		showLoading();
		RequestParams params = new RequestParams();
		params.put("mobile.seller_corp_id", supplier.getId());
		// Asks for a single page of up to 500 items, so the whole favourites list arrives in one
		// response.
		params.put("mobile.pagesize", 500);
		params.put("mobile.pageindex", 1);
		HttpClient.post(Constant.PATH_FAVORITE_MERCH_LIST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Falls back to the list saved by the last successful fetch, so the screen
						// still shows products offline.
						list = readParcelableList("FavoriteMerchList", Product.class);
						adapter = new OftenGoodsAdapter(
								OftenGoodsActivity.this, list);
						listView.setAdapter(adapter);
						showToast("网络连接错误！");
						hiddenLoadingView();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ProductResponse productResponse = JSONParser.fromJson(
								responseString, ProductResponse.class);
						// When the server reports failure, the list and adapter stay as they were,
						// but the loading view is hidden in both cases.
						if (productResponse
								.isSuccess(OftenGoodsActivity.this)) {
							list = productResponse.getRows();
							adapter = new OftenGoodsAdapter(
									OftenGoodsActivity.this, list);
							listView.setAdapter(adapter);
							writeParcelableList("FavoriteMerchList", list);
						}
						hiddenLoadingView();
					}
				});

	}

	/*
	 * 删除常购商品
	 */

	public void deleteFavoriteMerch(final String merchId) {
		RequestParams params = new RequestParams();
		params.put("mobile.seller_corp_id", supplier.getId());
		// Uses the same indexed ods[1] form as the cart calls to send a single item.
		params.put("mobile.ods[1].merch_id", merchId);
		HttpClient.post(Constant.PATH_FAVORITE_MERCH_DELETE, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						showToast("网络连接错误！");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						BaseResponse baseResponse = JSONParser.fromJson(
								responseString, BaseResponse.class);
						// Code 1 is checked before isSuccess and only shows an error toast; the
						// row has already been taken out of the list by the delete dialog.
						if (baseResponse.getCode() == 1) {
							showToast("错误信息！");
						}

						else if (baseResponse
								.isSuccess(OftenGoodsActivity.this)) {
							OftenGoodsEditAdapter goodsEditAdapter = new OftenGoodsEditAdapter(
									OftenGoodsActivity.this, list);
							listView.setAdapter(goodsEditAdapter);
							goodsEditAdapter.notifyDataSetChanged();
							showToast("删除成功！");
							// Passing -1 refreshes the selected count and total but leaves the
							// cart badge untouched, because displayData skips the badge for
							// negative values.
							displayData(-1);
						}

					}
				});
	}

	/*
	 * 加入购物车
	 */

	public void addCart(final Product product) {
		showLoading();
		RequestParams params = new RequestParams();
		params.put("mobile.ods[1].merch_id", product.getId());
		params.put("mobile.ods[1].unit_name", product.getMerch_unit());
		// Sends the absolute quantity as the float's string form, for example "2.5", not a change
		// in quantity.
		params.put("mobile.ods[1].stock_quntity",
				String.valueOf(product.getNumber()));
		params.put("mobile.ods[1].remark", "");
		params.put("mobile.seller_corp_id", supplier.getId());
		Log.i("params",
				product.getId() + "   " + product.getMerch_unit()
						+ "         " + String.valueOf(product.getNumber()));
		HttpClient.post(Constant.PATH_CART_ADD, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						showToast("网络连接错误！");
						hiddenLoadingView();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Log.i("CartResponse", responseString);
						CartResponse cartResponse = JSONParser.fromJson(
								responseString, CartResponse.class);
						if (cartResponse.getCode() == 1) {
							showToast("错误信息");
							hiddenLoadingView();
						}
						else {
							if (cartResponse.isSuccess(OftenGoodsActivity.this)) {
								// The server's sku_total becomes the global cart count, which
								// onResume reads back for the badge.
								GlobalData.getInstance().setCartItemCount(
										cartResponse.getSku_total());
								OftenGoodsAdapter adapter = new OftenGoodsAdapter(
										OftenGoodsActivity.this, list);
								listView.setAdapter(adapter);
								displayData(cartResponse.getSku_total());

							}
							hiddenLoadingView();
						}

					}
				});
	}
	
	/*
	 * 删除购物车
	 */

	public void deleteCart(final Product product) {
			RequestParams params = new RequestParams();
			params.put("mobile.seller_corp_id", supplier.getId());
			params.put("mobile.ods[1].merch_id", product.getId());
			// Sent as GET, unlike the other calls, and with no quantity, so the server removes the
			// whole item from the cart.
			HttpClient.get(Constant.PATH_CART_DELETE, params,
					new TextHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							hiddenLoadingView();
							Log.i("CartResponse", responseString);
							CartResponse cartResponse = JSONParser.fromJson(
									responseString, CartResponse.class);
							if (cartResponse.isSuccess(context)) {
								// Same follow-up as a successful addCart: store the count, rebind
								// the list and refresh the totals and badge.
								int skuTotal = cartResponse.getSku_total();
								GlobalData.getInstance().setCartItemCount(skuTotal);
								adapter = new OftenGoodsAdapter(OftenGoodsActivity.this, list);
								listView.setAdapter(adapter);
								displayData(cartResponse.getSku_total());
								
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							hiddenLoadingView();
							showToast("网络错误或者服务器错误");
						}
					});

	}

	// 常购商品编辑
	public class OftenGoodsEditAdapter extends SimpleBaseAdapter<Product> {

		public OftenGoodsEditAdapter(Context context, List<Product> list) {
			super(context, list, R.layout.often_goods_listview_edit_item);
		}

		@Override
		public void reuseItemView(final int position, View convertView,
				ViewHolder holder) {
			// The product and position are captured when the row is bound, and the delete dialog
			// below uses them.
			final Product product = getItem(position);
			TextView textName = holder.getView(R.id.product_name);
			textName.setText(product.getMerch_name());
			TextView price = holder.getView(R.id.product_price);
			price.setText("价格:" + product.getPrice() + "元/"
					+ product.getMerch_unit());
			ImageView productImage = holder.getView(R.id.product_image);
			imageLoader.displayImage("http://img.shop.example" + product.getImage(),
					productImage, options);
			ImageView btn = holder.getView(R.id.often_delete);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					AlertDialog alert = new AlertDialog.Builder(
							OftenGoodsActivity.this).create();
					alert.setTitle("提示");
					alert.setMessage("确定要清除该商品吗？");
					// The negative button carries the clear action and the positive button only
					// closes the dialog.
					alert.setButton(AlertDialog.BUTTON_NEGATIVE, "清除",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The row is taken out of the local list before the server
									// answers, so a failed request still leaves it hidden until
									// the next fetch.
									list.remove(position);
									deleteFavoriteMerch(product.getId());

								}
							});
					alert.setButton(AlertDialog.BUTTON_POSITIVE, "取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					alert.show();

				}
			});
		}

	}

	public class OftenGoodsAdapter extends
			SimpleBaseAdapter<Product> {

		public OftenGoodsAdapter(
				Context context, List<Product> list) {
			super(context, list, R.layout.often_goods_listview_item);
		}

		@Override
		public void reuseItemView(final int position, View convertView,
				ViewHolder holder) {
			final Product product = getItem(position);
			TextView textName = holder.getView(R.id.product_name);
			TextView price = holder.getView(R.id.product_price);
			final ImageView productImage = holder.getView(R.id.product_image);
			imageLoader.displayImage("http://img.shop.example" + product.getImage(),
					productImage, options);
			final ImageView chooseImage = holder.getView(R.id.choose_product_image);
			final ImageView logoImage = holder.getView(R.id.often_goods_logo);
			textName.setText(product.getMerch_name());
			price.setText("价格:" + product.getPrice() + "元/"
					+ product.getMerch_unit());
			final TextView et = holder.getView(R.id.often_list_edit);
			final ImageView cut = holder.getView(R.id.often_goods_cut);
			final ImageView add = holder.getView(R.id.often_goods_add);
			
			// Both branches set all three views, so a recycled row view never keeps the look of
			// the product it showed before.
			if (product.getNumber() > 0) {
				logoImage.setBackgroundResource(R.drawable.often_goods_list_login);
				textName.setTextColor(getResources().getColor(
						R.color.activity_searchActivity_blue));
				chooseImage.setVisibility(View.VISIBLE);
				
			} else {
				logoImage.setBackgroundResource(R.drawable.often_goods_list_logo);
				textName.setTextColor(getResources().getColor(
						android.R.color.black));
				chooseImage.setVisibility(View.GONE);
			}

			et.setText(decimalFormat.format(product.getNumber()));

			cut.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Quantities above 1 drop by one and are sent as the new amount, for example
					// 2.50 becomes 1.50. Anything from 1 down, such as 1.00 or 0.50, becomes 0 and
					// the item is removed from the cart.
					if (product.getNumber() > 1) {
						product.setNumber(product.getNumber() - 1);
						et.setText(decimalFormat.format(product.getNumber()));
						addCart(product);
					} else {
						product.setNumber(0);
						et.setText(decimalFormat.format(0));
						deleteCart(product);
					}
				}
			});

			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Adds one to the current amount, for example 0.50 becomes 1.50, then sends it
					// to the cart.
					product.setNumber(product.getNumber() + 1);
					et.setText(decimalFormat.format(product.getNumber()));
					addCart(product);
				}
			});

			et.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The parent row, not the text view, is tagged, and onActivityResult reads the
					// position from there.
					globalView = (View) v.getParent();
					globalView.setTag(position);
					Intent intent = new Intent();
					// Reads the quantity back from the dot-formatted text and passes it to the
					// dialog as its starting value.
					product.setNumber(Float.parseFloat(et.getText().toString()
							.trim()));
					intent.putExtra("count", (double) product.getNumber());
					intent.setClass(OftenGoodsActivity.this,
							OftenGoodsDialog.class);
					startActivityForResult(intent, 1);
					// 这里创建一个dialog,然后返回数量
				}
			});
		}

	}

	/**
	 * Recomputes the footer from the list: it counts rows with a positive quantity and adds up
	 * quantity times price. For example, 2 at "3.50" and 1 at "10" gives 2 items and 17.00.
	 */
	public void displayData(int shopSum) {
		int productCount = 0;
		float priceSum = 0;
		for (Product product : list) {
			if (product.getNumber() > 0) {
				productCount++;
				priceSum += product.getNumber()
						* Float.parseFloat(product.getPrice());
			}
		}
		tvSum.setText("已选中" + productCount + "件商品" + "（共计:￥"
				+ decimalFormat.format(priceSum) + "）");
		
		// Callers pass -1 to update only the footer.
		if (shopSum >= 0) 
			showShopNumber(shopSum);
	}

}
