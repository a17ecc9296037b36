/*
 * Builds and submits an order from the cart items passed in the launching intent. initView binds
 * the views, then initData fills in defaults: an arrival date of tomorrow, the department from the
 * intent, the default address from GlobalData, the item list and its total. That order matters
 * because initData writes into the bound views. Department and address can be changed through
 * other screens, and onActivityResult refreshes them. commitOrderConfirm checks the form and asks
 * for confirmation; commitOrder then sends the order and, on success, opens payment, empties the
 * server cart and closes both the cart screen and this one.
 */
package com.obdenex.lotuschef.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.GlobalData;
import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.model.Address;
import com.obdenex.lotuschef.model.CartItem;
import com.obdenex.lotuschef.model.Department;
import com.obdenex.lotuschef.model.Supplier;
import com.obdenex.lotuschef.net.OrderCreateResponse;

import java.util.Date;
import java.util.List;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.BaseResponse;
import totem.net.HttpClient;
import totem.util.CurrencyUtils;
import totem.util.DateUtils;
import totem.util.JSONParser;
import totem.widget.SimpleBaseAdapter;

public class OrderCreateActivity extends BaseActivity {
	/**
	 * Request codes let onActivityResult tell a department pick from an address pick.
	 */
	private static final int REQUEST_DEPARTMENT = 100;
	private static final int REQUEST_ADDRESS = 200;
	TextView nameView;
	TextView addressView;
	TextView mobileView;
	TextView departmentView;
	TextView dateView;
	TextView totalPriceView;

	Department department;
	Address address;
	List<CartItem> itemList;

	ListView listView;

	EditText remarkText;

	String desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_create);
		initView();
		initData();
	}

	private void initView() {
		nameView = (TextView) findView(R.id.name);
		addressView = (TextView) findView(R.id.address);
		mobileView = (TextView) findView(R.id.mobile);
		dateView = (TextView) findView(R.id.date);
		departmentView = (TextView) findView(R.id.department);

		listView = (ListView) findView(R.id.listView);

		totalPriceView = (TextView) findView(R.id.total_price);

		remarkText = (EditText) findView(R.id.remark);

		TextView titleView = (TextView) findView(R.id.header_title);
		titleView.setText("提交订单");
	}

	private void initData() {
		// 24*3600*1000 is 86,400,000 ms, one day, which still fits in an int before it is added to
		// the long time. The yyyy-MM-dd pattern must stay as it is, because pickDate reads the
		// text by fixed character positions.
		String tomorrow = DateUtils.formatDate("yyyy-MM-dd", new Date().getTime() + 24 * 3600 * 1000);
		dateView.setText(tomorrow);

		// The department extra may be absent; showDepartment then shows a hint instead of a name.
		department = readParcelable("department", Department.class);
		showDepartment();

		address = GlobalData.getInstance().getDefaultAddress();
		showAddress();

		// The cart list must be present in the intent: the adapter, the total loop below and
		// commitOrder all iterate it.
		itemList = getIntent().getParcelableArrayListExtra("cartItems");
		CartAdapter adapter = new CartAdapter(context, itemList);
		listView.setAdapter(adapter);

		double totalPrice = 0.0D;
		for (CartItem item : itemList) {
			totalPrice += item.getPrice() * item.getQuantity();
		}

		totalPriceView.setText("总价：￥" + CurrencyUtils.formatPrice(totalPrice));
	}

	@Override
	public void goBack(View view) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void showAddress() {
		// With no default address all three fields are cleared, so no earlier contact stays on
		// screen.
		if (address == null) {
			nameView.setText(null);
			addressView.setText(null);
			mobileView.setText(null);
		} else {
			nameView.setText(address.getContact());
			addressView.setText(address.getAddress());
			mobileView.setText(address.getPhone());
		}
	}

	private void showDepartment() {
		if (department != null) {
			departmentView.setText(department.getName());
		} else {
			departmentView.setHint("请选择要货部门");
		}
	}

	/**
	 * The result intent is not read for an address; onActivityResult rereads the default address
	 * from GlobalData instead.
	 */
	public void selectAddress(View view) {
		Intent intent = new Intent(this, AddressListActivity.class);
		startActivityForResult(intent, REQUEST_ADDRESS);
	}

	public void pickDate(View view) {
		String orderDate = dateView.getText().toString();

		// Substrings 0–4, 5–7 and 8–10 are the year, month and day of yyyy-MM-dd. The month is
		// reduced by one because DatePickerDialog counts months from zero, so "07" becomes 6.
		int curYear = Integer.parseInt(orderDate.substring(0, 4));
		int curMonth = Integer.parseInt(orderDate.substring(5, 7)) - 1;
		int curDay = Integer.parseInt(orderDate.substring(8, 10));

		DatePickerDialog dialog = new DatePickerDialog(context, datePickerListener, curYear, curMonth, curDay);
		// Back cannot dismiss the picker; the user has to use its buttons.
		dialog.setCancelable(false);
		dialog.setTitle("选择到货日期");

		dialog.show();
	}
	
	/**
	 * A plain string comparison works because both strings are zero-padded yyyy-MM-dd, so text
	 * order equals date order. Today itself passes, since the result is 0.
	 */
	private boolean validateDate(String selectedDate){
		String todayStr = DateUtils.formatDate("yyyy-MM-dd", new Date());
		return todayStr.compareTo(selectedDate) <= 0;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// 在TextView上显示日期
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// month + 1 undoes the zero-based month, and the padding keeps the exact format that
			// pickDate and validateDate depend on. The picker accepts past dates; they are
			// rejected only at submit.
			String text = String.format("%04d", year) + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day);
			dateView.setText(text);
		}
	};

	public void selectDepartment(View view) {
		Intent intent = new Intent(context, DepartmentListActivity.class);
		if (department != null) {
			intent.putExtra("department", department);
		}
		startActivityForResult(intent, REQUEST_DEPARTMENT);
	}

	public void commitOrderConfirm(View view) {
		// The checks run in a fixed order: address, then date, then department. The first one that
		// fails shows a toast and stops, so later checks never run.
		if (address == null || address.getId() == null) {
			showToast("请选择收获地址");
			return;
		}
		
		String date = dateView.getText().toString();
		if(!validateDate(date)){
			showToast("到货日期不能早于今天");
			return;
		}

		if (department == null || department.getId() == null) {
			showToast("请选择要货部门");
			return;
		} 

		// commitOrder runs only from the positive button; cancelling leaves the form unchanged.
		AlertDialog.Builder alertDiaBuilder = new AlertDialog.Builder(context);
		alertDiaBuilder.setTitle("提交订单");
		alertDiaBuilder.setMessage("订单一旦提交将产生付货款，是否确认提交？");
		alertDiaBuilder.setCancelable(true);
		alertDiaBuilder.setPositiveButton("提交", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				commitOrder();
			}
		});

		alertDiaBuilder.setNegativeButton("取消", null);

		alertDiaBuilder.show();
	}

	/**
	 * Empties the server-side cart for the current supplier. The cached cart count is reset to 0
	 * only when the server reports success.
	 */
	private void clearCart() {
		Supplier supplier = GlobalData.getInstance().getSupplier();

		RequestParams params = new RequestParams();
		params.put("mobile.seller_corp_id", supplier.getId());

		HttpClient.get(Constant.PATH_CART_EMPTY, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BaseResponse response = JSONParser.fromJson(responseString, BaseResponse.class);
				if (response.isSuccess(context)) {
					GlobalData.getInstance().setCartItemCount(0);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hiddenLoadingView();
			}
		});
	}

	/**
	 * Assumes a non-null address and department, which commitOrderConfirm guarantees before this
	 * can be called.
	 */
	public void commitOrder() {
		showLoading();

		Supplier supplier = GlobalData.getInstance().getSupplier();

		RequestParams params = new RequestParams();
		params.put("mobile.supplier_id", supplier.getId());
		params.put("mobile.sms_type", "0");
		params.put("mobile.arrive_time", dateView.getText().toString());
		params.put("mobile.remark", remarkText.getText().toString());
		params.put("mobile.shipping_address_id", address.getId());

		// Item indexes start at 1. Each item yields three fields; for example, the second item
		// sends mobile.ods[2].merch_id, .stock_quntity and .depart_id. Every line carries the same
		// department id.
		int i = 1;
		for (CartItem item : itemList) {
			params.put("mobile.ods[" + i + "].merch_id", item.getMerch_id());
			params.put("mobile.ods[" + i + "].stock_quntity", item.getStock_quntity());
			params.put("mobile.ods[" + i + "].depart_id", department.getId());
			i++;
		}

		HttpClient.get(Constant.PATH_ORDER_CREATE, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hiddenLoadingView();
				OrderCreateResponse response = JSONParser.fromJson(responseString, OrderCreateResponse.class);
				if (response.isSuccess(context)) {
					showToast("订单创建成功");
					Intent intent = new Intent(context, PaymentActivity.class);
					intent.putExtra("order_id", response.getOrder_id());
					intent.putExtra("order_code", response.getOrder_code());
					// FLAG_ACTIVITY_CLEAR_TOP makes the system remove any activities above an
					// existing PaymentActivity instance if one is in the task.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

					// clearCart is started after payment has been opened; its request runs on even
					// though this activity finishes just below.
					clearCart();

					// The cart screen is finished if it is still alive, so neither it nor this
					// form stays beneath the payment screen.
					CartActivity cartActivity = GlobalData.getInstance().cartActivity;
					if (cartActivity != null && !cartActivity.isDestroyed) {
						cartActivity.finish();
					}
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hiddenLoadingView();
				showToast("网络错误或者服务器错误");
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored. A department result without data keeps the
		// current choice.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_DEPARTMENT) {
				if (data != null) {
					department = data.getParcelableExtra("department");
					showDepartment();
				}
			} else if (requestCode == REQUEST_ADDRESS) {
				address = GlobalData.getInstance().getDefaultAddress();
				showAddress();
			}
		}
	}

	/**
	 * Each row shows the name, the unit price with its unit, the stock_quntity count and a
	 * subtotal of price × quantity.
	 */
	public class CartAdapter extends SimpleBaseAdapter<CartItem> {

		public CartAdapter(Context context, List<CartItem> list) {
			super(context, list, R.layout.cart_item_simple);
		}

		@Override
		public void reuseItemView(int position, View convertView, ViewHolder holder) {
			CartItem item = getItem(position);

			TextView nameView = holder.getView(R.id.name);
			TextView priceView = holder.getView(R.id.price);
			TextView countView = holder.getView(R.id.count);
			TextView subtotalView = holder.getView(R.id.subtotal);

			nameView.setText(item.getMerch_name());
			priceView.setText("价格：￥" + item.getPrice() + "/" + item.getMerch_unit());
			countView.setText("数量：" + item.getStock_quntity());
			double subtotalPrice = item.getPrice() * item.getQuantity();
			subtotalView.setText("小计：￥" + CurrencyUtils.formatPrice(subtotalPrice));
		}
	}
}
