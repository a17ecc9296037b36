/*
 * Shows one product passed in the "Product" parcelable extra, loads its attributes from the
 * server, and lets the user add it to the favourite list or add a typed quantity to the cart.
 * onCreate reads the current supplier from GlobalData, initView binds the views and the product,
 * and getMerchAttr then posts the product id and fills the attribute list. Clicks are dispatched
 * on the integer tags 0 to 3 that initView sets: favourite, cart, plus one and minus one on the
 * quantity field. The cart badge shows the shared cart item count from GlobalData, read in
 * onResume and replaced by the server's sku total after a successful cart add.
 */
package com.obdenex.lotuschef.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.GlobalData;
import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.model.MerchAttr;
import com.obdenex.lotuschef.model.Product;
import com.obdenex.lotuschef.model.Supplier;
import com.obdenex.lotuschef.net.MerchAttrResponse;
import com.obdenex.lotuschef.net.ProductNumberResponse;
import com.obdenex.lotuschef.util.PrivateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.BaseResponse;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.HighlightImageButton;
import totem.widget.HighlightRelativeLayout;
import totem.widget.SimpleBaseAdapter;

public class ProductDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	ListView listView;

	ImageView productImage;
	TextView productPrice, productName, productSpecification, shopNumber;
	Product product;
	EditText et;
	Supplier supplier;
	/**
	 * Scratch value for the quantity last parsed from the field; it is only read and written
	 * inside onClick.
	 */
	private double sum;
	/**
	 * Rows get rounded corners of radius 10 and are cached in memory and on disc; a product with
	 * an empty image URI shows the logo background instead.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.lotus_logo_bg)
			.displayer(new RoundedBitmapDisplayer(10)).cacheInMemory(true)
			.cacheOnDisc(true).build();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the layout must be set before initView can find views, and
		// getMerchAttr reads the product that initView takes from the intent.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details);
		supplier = GlobalData.getInstance().getSupplier();
		initView();
		getMerchAttr();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Re-read on every resume so that returning from CartActivity shows the current count; a
	    // count of zero or less clears both the text and the badge background (resource 0).
	    int cartItemCount = GlobalData.getInstance().getCartItemCount();
	    if (cartItemCount > 0) {
	        shopNumber.setText(String.valueOf(cartItemCount));
	        shopNumber.setBackgroundResource(R.drawable.detail_shop_number_bg);
	    } else {
	        shopNumber.setText("");
	        shopNumber.setBackgroundResource(0);
	    }
	}

	public void initView() {
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText("商品详情");
		et = (EditText) findViewById(R.id.result_detail);
		PrivateUtil.setPricePoint(et);
		shopNumber = (TextView) findViewById(R.id.detail_shop_number);
		// RecommendActivity puts the Product under this same "Product" key.
		product = getIntent().getParcelableExtra("Product");

		productImage = (ImageView) findViewById(R.id.product_details_picture);
		productPrice = (TextView) findViewById(R.id.product_details_price);
		productName = (TextView) findViewById(R.id.product_details_name);
		productSpecification = (TextView) findViewById(R.id.product_details_specification);
		
		// The double price is rounded half-up to two places before display, e.g. 3.456 shows as
		// "3.46" and 12.5 as "12.50", followed by "元/" and the unit.
		BigDecimal bd = new BigDecimal(product.getPrice()).setScale(2,
				BigDecimal.ROUND_HALF_UP);
		productPrice.setText(("¥" + bd + "元/"+product.getMerch_unit()));
		
		productName.setText(product.getMerch_name());
		String imageUrl = product.getImage();
		// The image is only requested when the product has a path; the path is appended to a fixed
		// host prefix.
		if (imageUrl != null) {
			imageLoader.displayImage("http://images.example" + imageUrl,
					productImage, options);
		}

		HighlightRelativeLayout add_often = (HighlightRelativeLayout) findViewById(R.id.add_often);
		HighlightRelativeLayout add_shop = (HighlightRelativeLayout) findViewById(R.id.add_shop);
		add_often.setOnClickListener(this);
		add_shop.setOnClickListener(this);
		// These tags are the keys onClick switches on, so changing a tag means changing the
		// matching case.
		add_often.setTag(0);
		add_shop.setTag(1);

		HighlightImageButton detail_add = (HighlightImageButton) findViewById(R.id.detail_add);
		HighlightImageButton detail_cut = (HighlightImageButton) findViewById(R.id.detail_cut);
		detail_add.setOnClickListener(this);
		detail_cut.setOnClickListener(this);
		detail_add.setTag(2);
		detail_cut.setTag(3);

		listView = (ListView) findViewById(R.id.list_view_detail);

	}

	public void goBack(View view) {
		onBackPressed();
	}

	public void shop(View view) {
		Intent intent = new Intent(this, CartActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Every view registered with this listener must carry an Integer tag, since the tag is
		// unboxed here.
		switch ((Integer) v.getTag()) {
		case 0:
			addFavoriteMerch();
			break;

		case 1:
			addShoppingCart();
			break;
		case 2:
			// Empty or unparseable text counts as 0, so plus on an empty field writes "1.00";
			// "2.5" becomes "3.50".
			try {
				sum = Double.parseDouble(et.getText().toString());
			} catch (Exception e) {
				sum = 0;
			}
			sum = sum + 1;
			// The double is formatted through BigDecimal with two decimals, so binary rounding
			// noise such as 1.1 + 1 still shows as "2.10".
			et.setText(new BigDecimal(sum).setScale(2, BigDecimal.ROUND_HALF_UP)+"");
			break;
		case 3:
			String text = et.getText().toString();
			if (text == null) {
				break;
			}
			try {
				sum = Double.parseDouble(text);
			} catch (Exception e) {
				sum = 0;
			}
			// Minus clamps at zero instead of going negative: "0.5" or "1" becomes "0.00", while
			// "3" becomes "2.00".
			if (sum <= 1) {
				et.setText(new BigDecimal(0).setScale(2,
						BigDecimal.ROUND_HALF_UP) + "");
				break;
			}
			sum = sum - 1;
			et.setText(new BigDecimal(sum).setScale(2, BigDecimal.ROUND_HALF_UP)+"");
			break;
		}
	}

	public void getMerchAttr() {
		// The loading view shown here is hidden on every callback path, including the early return
		// for an empty attribute list.
		showLoading();
		RequestParams params = new RequestParams();
		params.put("mobile.merch_id", product.getId());
		HttpClient.post(Constant.PATH_MERCH_ATTR, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						showToast("网络错误");
						hiddenLoadingView();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						MerchAttrResponse merchAttrResponse = JSONParser.fromJson(responseString,
								MerchAttrResponse.class);
						if (merchAttrResponse.isSuccess(ProductDetailsActivity.this)) {
							List<MerchAttr> merchAttrs = merchAttrResponse
									.getAttribute();
							// With no attributes at all, the list is hidden and the specification
							// text stays as the layout left it.
							if (merchAttrs == null || merchAttrs.size() == 0) {
								listView.setVisibility(View.GONE);
								hiddenLoadingView();
								return;
							}
							List<MerchAttr> merchAttrList = new ArrayList<MerchAttr>();
							for (MerchAttr merchAttr : merchAttrs) {

								// Only attributes of type 0 are shown; every other type is
								// dropped.
								if (merchAttr.getType() == 0) {
									merchAttrList.add(merchAttr);
								}
							}

							// A leading "商品简介" entry is shown as the specification text
							if (!merchAttrList.isEmpty()
									&& merchAttrList.get(0).getKey().equals("商品简介")) {
								productSpecification.setText(merchAttrList
										.remove(0).getValue());
							}
							listView.setAdapter(new MerchAttrAdapter(
									ProductDetailsActivity.this, merchAttrList));
							// The height is recomputed after the adapter is set, so the
							// calculation sees the final rows.
							PrivateUtil.setListViewHeightBasedOnChildren(listView);
						}
						hiddenLoadingView();
					}
				});
	}

	/**
	 * Binds each attribute as a key and value pair into a merch_attrs_item row; SimpleBaseAdapter
	 * supplies the item lookup and the view holder.
	 */
	class MerchAttrAdapter extends SimpleBaseAdapter<MerchAttr> {

		public MerchAttrAdapter(Context context, List<MerchAttr> merchAttrList) {
			super(context, merchAttrList, R.layout.merch_attrs_item);
		}

		@Override
		public void reuseItemView(int position, View convertView,
				ViewHolder holder) {
			MerchAttr merchAttr = getItem(position);
			TextView merchKey = holder.getView(R.id.merch_key);
			TextView merchValue = holder.getView(R.id.merch_value);
			merchKey.setText(merchAttr.getKey());
			merchValue.setText(merchAttr.getValue());
		}

	}

	public void addFavoriteMerch() {
		showLoading();
		RequestParams params = new RequestParams();
		// The product goes in the indexed ods[1] slot, the same request shape that addShoppingCart
		// uses.
		params.put("mobile.seller_corp_id", supplier.getId());
		params.put("mobile.ods[1].merch_id", product.getId());
		HttpClient.post(Constant.PATH_FAVORITE_MERCH_ADD, params,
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
						BaseResponse baseResponse = JSONParser.fromJson(responseString,
								BaseResponse.class);
						// Code 1 is checked before isSuccess and reported as "already in the
						// favourite list", with an early return that still hides the loading view.
						if (baseResponse.getCode() == 1) {
							showToast("该商品已添加到常购清单！");
							hiddenLoadingView();
							return;
						}
						if (baseResponse.isSuccess(ProductDetailsActivity.this)) {
							showToast("添加成功!");
						}
						hiddenLoadingView();
					}

				});
	}

	public void addShoppingCart() {
		// The quantity is sent as the trimmed string from the field, not as a parsed number.
		String numberStr = et.getText().toString().trim();
		// Only empty text, "0" or the "0.00" that the minus button writes is rejected here. Any
		// other text is sent as typed.
		if (numberStr.length() == 0 || numberStr.equals("0") || numberStr.equals("0.00")) {
			Toast.makeText(this, "请填写数量", Toast.LENGTH_SHORT).show();
		} else {
			showLoading();
			RequestParams params = new RequestParams();
			params.put("mobile.seller_corp_id", supplier.getId());
			params.put("mobile.ods[1].merch_id", product.getId());
			params.put("mobile.ods[1].unit_name", product.getMerch_unit());
			params.put("mobile.ods[1].stock_quntity", numberStr);
			params.put("mobile.ods[1].remark", "");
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
							ProductNumberResponse response = JSONParser
									.fromJson(responseString,
											ProductNumberResponse.class);
							if (response.isSuccess(ProductDetailsActivity.this)) {
								showToast("添加到购物车成功!");
								// The server's sku total is stored in GlobalData so that this
								// badge and the one set in onResume agree.
								int cartItemCount = response.getSku_total();
								GlobalData.getInstance().setCartItemCount(cartItemCount);
								shopNumber.setText(String.valueOf(cartItemCount));
								shopNumber.setBackgroundResource(R.drawable.detail_shop_number_bg);
							}
							hiddenLoadingView();
						}
					});
		}
	}
}
