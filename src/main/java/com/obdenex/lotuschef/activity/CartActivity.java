/*
 * Shows the current supplier's shopping cart and keeps it in step with the server. onCreate
 * fetches the cart for the supplier held in GlobalData, stores the rows in items and binds them
 * through CartAdapter. CartAdapter tags each row's container with its CartItem, and the plus,
 * minus, delete and change-count handlers read that tag back from the clicked view's parent. Each
 * change edits items locally, recomputes the total and sends a request. The server's sku_total is
 * copied into GlobalData's cart count after loads and deletes, and the count is set to 0 after a
 * clear.
 */
package com.obdenex.lotuschef.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.GlobalData;
import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.model.CartItem;
import com.obdenex.lotuschef.model.Supplier;
import com.obdenex.lotuschef.net.CartResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.BaseResponse;
import totem.net.HttpClient;
import totem.util.CurrencyUtils;
import totem.util.JSONParser;
import totem.util.StringUtils;
import totem.widget.HighlightImageButton;
import totem.widget.SimpleBaseAdapter;

/**
 * 购物车
 * 
 */
public class CartActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Rebuilt from items on each showCartDetail call; deleteItem also removes entries through it.
	 */
	private CartAdapter mAdapter;

	RelativeLayout bottomLayout;
	LinearLayout cleaningLayout;
	HighlightImageButton clearButton;

	ListView listView;

	/**
	 * Null until the first successful cart load; showCartDetail skips binding while it is null,
	 * and clearCart replaces it with an empty list rather than null.
	 */
	private ArrayList<CartItem> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);

		initView();
		initData();
	}

	public void initView() {
		TextView titleView = (TextView) findViewById(R.id.header_title);
		titleView.setText(R.string.shopping_cart);
		bottomLayout = (RelativeLayout) findView(R.id.shopping_cart_bottom_layout);
		cleaningLayout = (LinearLayout) findView(R.id.cart_cleaning_layout);
		clearButton = (HighlightImageButton) findView(R.id.clear_button);

		listView = (ListView) findViewById(R.id.shop_list_view);
	}

	public void initData() {
		getCartData();
	}

	/**
	 * Creates a fresh adapter over items and recomputes the total, so after a load, a clear or a
	 * dialog count change the whole list is rebound rather than updated in place.
	 */
	private void showCartDetail() {
		if (items != null) {
			mAdapter = new CartAdapter(context, items);
			listView.setAdapter(mAdapter);
			showTotalPrice();
		}
	}

	/**
	 * Opens MainActivity and finishes this screen, so back does not return to the cart.
	 */
	public void goMain(View view) {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * Sums price times quantity over items, so items must be non-null here. Example: one line at
	 * 3.5 with quantity 2 and one at 10 with quantity 1 give 17.0, which CurrencyUtils then
	 * formats.
	 */
	private void showTotalPrice() {
		double totalPrice = 0;
		for (CartItem item : items) {
			totalPrice += (item.getPrice() * item.getQuantity());
		}
		TextView totalPriceView = (TextView) findView(R.id.total_price);
		totalPriceView.setText("总价：￥" + CurrencyUtils.formatPrice(totalPrice));
	}

	/**
	 * Loads the cart for the supplier in GlobalData. The list, bottom bar and clear button are
	 * made visible only when rows come back; an empty result leaves the layout's initial
	 * visibility. showCartDetail and the cart count update run on every successful response, empty
	 * or not.
	 */
	private void getCartData() {
		Supplier supplier = GlobalData.getInstance().getSupplier();

		RequestParams params = new RequestParams();
		params.put("mobile.seller_corp_id", supplier.getId());
		HttpClient.get(Constant.PATH_CART_DETAIL, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				CartResponse response = JSONParser.fromJson(responseString, CartResponse.class);
				if (response.isSuccess(context)) {
					items = (ArrayList<CartItem>) response.getRows();
					if (items.size() > 0) {
						cleaningLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						bottomLayout.setVisibility(View.VISIBLE);
						clearButton.setVisibility(View.VISIBLE);
					}
					showCartDetail();
					GlobalData.getInstance().setCartItemCount(response.getSku_total());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hiddenLoadingView();
				showToast("网络错误或者服务器错误");
			}
		});
	}

	@Override
	public void goBack(View view) {
		onBackPressed();
	}

	/**
	 * The clicked button must share a parent with the count field, because CartAdapter sets the
	 * CartItem tag on that parent. The quantity is raised locally, the total is redrawn at once,
	 * and the new count is sent to the server.
	 */
	public void increaseCount(View view) {
		View parentView = (View) view.getParent();
		CartItem item = (CartItem) parentView.getTag();
		item.setQuantity(item.getQuantity() + 1);
		EditText countField = (EditText) parentView.findViewById(R.id.count);
		countField.setText(item.getStock_quntity());
		updateCountForItem(item);
		showTotalPrice();

	}

	public void decreaseCount(View view) {
		View parentView = (View) view.getParent();
		CartItem item = (CartItem) parentView.getTag();
		// Quantity only drops while above 1.0005, so a line can't reach zero here: 2.0 becomes
		// 1.0, while 1.0 shows the toast. Removing a line goes through deleteItem instead.
		if (item.getQuantity() > 1.0005) {
			item.setQuantity(item.getQuantity() - 1);
			EditText countField = (EditText) parentView.findViewById(R.id.count);
			countField.setText(item.getStock_quntity());
			updateCountForItem(item);
			showTotalPrice();
		} else {
			showToast("不能再减了！");
		}
	}

	/**
	 * Sends the item's new count to the add endpoint as a single ods entry at index 1; on success
	 * the total is recomputed again from the local items.
	 */
	private void updateCountForItem(CartItem item) {
		Supplier supplier = GlobalData.getInstance().getSupplier();
		RequestParams params = new RequestParams();
		params.put("mobile.seller_corp_id", supplier.getId());
		params.put("mobile.ods[1].merch_id", item.getMerch_id());
		params.put("mobile.ods[1].stock_quntity", item.getStock_quntity());
		HttpClient.get(Constant.PATH_CART_ADD, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BaseResponse response = JSONParser.fromJson(responseString, BaseResponse.class);
				if (response.isSuccess(context)) {
					showTotalPrice();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hiddenLoadingView();
				showToast("网络错误或者服务器错误");
			}
		});
	}

	/**
	 * The CartItem is read from the row tag before the dialog opens and is passed to the private
	 * deleteItem overload only when the positive button is pressed.
	 */
	public void deleteItem(View view) {
		View parentView = (View) view.getParent();
		final CartItem item = (CartItem) parentView.getTag();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("确定要删除此商品？");
		builder.setCancelable(true);
		builder.setNeutralButton("按错了", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setPositiveButton("删除商品", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				deleteItem(item);
			}
		});
		builder.show();
	}

	/**
	 * Null items are ignored. On success, a server sku_total of 0 switches to the empty-cart
	 * layout without touching items. Otherwise the item is removed from items and through the
	 * adapter, and the total is recomputed. Either way, GlobalData's cart count takes the server's
	 * value.
	 */
	private void deleteItem(final CartItem item) {
		if (item != null) {
			showLoading();
			Supplier supplier = GlobalData.getInstance().getSupplier();
			RequestParams params = new RequestParams();
			params.put("mobile.seller_corp_id", supplier.getId());
			params.put("mobile.ods[1].merch_id", item.getMerch_id());

			HttpClient.get(Constant.PATH_CART_DELETE, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					hiddenLoadingView();
					CartResponse response = JSONParser.fromJson(responseString, CartResponse.class);
					if (response.isSuccess(context)) {
						showToast("删除成功");
						int cartItemCount = response.getSku_total();
						if (cartItemCount == 0) {
							cleaningLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							bottomLayout.setVisibility(View.GONE);
							clearButton.setVisibility(View.GONE);
						} else {
							items.remove(item);
							mAdapter.remove(item);
							mAdapter.notifyDataSetChanged();
							showTotalPrice();
						}
						GlobalData.getInstance().setCartItemCount(cartItemCount);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					hiddenLoadingView();
					showToast("网络错误或者服务器错误");
				}
			});
		}
	}

	/**
	 * The empty-cart layout is shown as soon as the user confirms, before clearCart's request has
	 * answered.
	 */
	public void clearCartConfirm(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("确定要清空购物车？");
		builder.setCancelable(true);
		builder.setNeutralButton("按错了", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setPositiveButton("清空", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clearButton.setVisibility(View.GONE);
				cleaningLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				dialog.cancel();
				clearCart();
			}
		});
		builder.show();
	}

	/**
	 * On success items becomes an empty list and showCartDetail rebinds it, so the total reads
	 * zero, and the global cart count is set to 0 directly rather than from a server count.
	 */
	private void clearCart() {
		showLoading();
		Supplier supplier = GlobalData.getInstance().getSupplier();

		RequestParams params = new RequestParams();
		params.put("mobile.seller_corp_id", supplier.getId());
		HttpClient.get(Constant.PATH_CART_EMPTY, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hiddenLoadingView();
				BaseResponse response = JSONParser.fromJson(responseString, BaseResponse.class);
				if (response.isSuccess(context)) {
					CartActivity.this.items = new ArrayList<CartItem>();
					showCartDetail();
					GlobalData.getInstance().setCartItemCount(0);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hiddenLoadingView();
				showToast("网络错误或者服务器错误");
			}
		});
	}

	/**
	 * Hands the current items to OrderCreateActivity as a parcelable list and keeps a reference to
	 * this activity in GlobalData.cartActivity; this screen is not finished.
	 */
	public void continueOrder(View view) {
		Intent intent = new Intent(this, OrderCreateActivity.class);
		intent.putParcelableArrayListExtra("cartItems", items);
		startActivity(intent);

		GlobalData.getInstance().cartActivity = this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one changeCount uses. The first item whose merch_id equals the
		// returned product_id gets the returned count, which is 0 if the extra is missing. The
		// list is then rebuilt, and only a matched item is sent to the server.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:// 商品数量更改
				String merch_id = data.getStringExtra("product_id");
				double count = data.getDoubleExtra("count", 0);
				if (!StringUtils.isEmpty(merch_id)) {
					CartItem cartItem = null;
					for (CartItem item : items) {
						if (item.getMerch_id().equals(merch_id)) {
							item.setQuantity(count);
							cartItem = item;
							break;
						}
					}
					showCartDetail();
					if (cartItem != null) {
						updateCountForItem(cartItem);
					}
				}
				break;
			}
		}
	}

	/**
	 * Binds name, price per unit and count for each row, and stores the CartItem as the tag on the
	 * count field's parent, where the row buttons' handlers read it back.
	 */
	public class CartAdapter extends SimpleBaseAdapter<CartItem> {

		public CartAdapter(Context context, List<CartItem> listData) {
			super(context, listData, R.layout.cart_item);
		}

		@Override
		public void reuseItemView(int position, View convertView, ViewHolder holder) {
			CartItem item = getItem(position);

			TextView nameView = holder.getView(R.id.name);
			TextView priceView = holder.getView(R.id.price);
			EditText countField = holder.getView(R.id.count);

			nameView.setText(item.getMerch_name());
			priceView.setText("价格：" + item.getPrice() + "/" + item.getMerch_unit());
			View parentView = (View) countField.getParent();
			parentView.setTag(item);
			countField.setText(item.getStock_quntity());
		}

	}

	/**
	 * Opens OftenGoodsDialog with the item's quantity and merch_id under the extra names that
	 * onActivityResult reads back, using request code 1.
	 */
	public void changeCount(View view) {
		View parentView = (View) view.getParent();
		CartItem item = (CartItem) parentView.getTag();
		Intent intent = new Intent(this, OftenGoodsDialog.class);
		intent.putExtra("count", item.getQuantity());
		intent.putExtra("product_id", item.getMerch_id());
		startActivityForResult(intent, 1);
	}
}
