/*
 * Shows the supplier's orders in a list that is fetched again whenever one of four period buttons
 * is tapped, and opens a detail screen for a tapped row. onCreate reads the supplier from
 * GlobalData, binds the views and reads the optional status extra in initView, then loads every
 * period with index 0. togglePeriod moves the highlight, changes leftView's weight and calls
 * getOrderList. getOrderList posts the query and replaces the adapter only when the reply still
 * matches selectedIndex, and the adapter formats each stock time through strToDateLong.
 */
package com.obdenex.lotuschef.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.GlobalData;
import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.model.Order;
import com.obdenex.lotuschef.model.Supplier;
import com.obdenex.lotuschef.net.OrderResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.SimpleBaseAdapter;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Optional status filter read from the "orderStatus" extra in initView; when it is null,
	 * getOrderList filters by supplier id instead.
	 */
	String orderStatus;
	Supplier supplier;
	
	ListView listView;
	View leftView;
	/**
	 * Period buttons by index: 0 for all orders, then 1, 2 and 3 for the last one, three and six
	 * months, matching the tag each button carries.
	 */
	Button[] buttons = new Button[4];
	
	/**
	 * Index of the highlighted period; getOrderList also compares it against each reply's index to
	 * drop stale answers.
	 */
	int selectedIndex = 0;
	/**
	 * Layout weight given to leftView for each period index, read in togglePeriod.
	 */
	float[] weight = new float[]{50, 15, 5.8f, 1.6f};
	
	/**
	 * Rows of the last accepted reply; while it is null or empty, a new fetch shows the loading
	 * view.
	 */
	List<Order> orderList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		
		// Read before getOrderList, which needs the supplier id whenever no status is given.
		this.supplier = GlobalData.getInstance().getSupplier();
		initView();
		// initView has to run first because it sets orderStatus from the intent.
		getOrderList(0, orderStatus);
	}
	
	private void initView() {
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText(R.string.home_indent);
		
		buttons[0] = (Button) findViewById(R.id.button_0);
		buttons[1] = (Button) findViewById(R.id.button_1);
		buttons[2] = (Button) findViewById(R.id.button_2);
		buttons[3] = (Button) findViewById(R.id.button_3);
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		
		leftView = findViewById(R.id.left);
		
		orderStatus = getIntent().getStringExtra("orderStatus");
	}
	
	@Override
	public void goBack(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's Order is sent as the "order" extra, so Order has to be Serializable or
		// Parcelable for putExtra to accept it.
		Order order = (Order) parent.getItemAtPosition(position);
		Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
		intent.putExtra("order", order);
		startActivity(intent);
	}
	
	/**
	 * Each button's tag is its period index as a string, "0" to "3"; Integer.parseInt throws on
	 * any other tag. Tapping the button that is already selected sends no new request.
	 */
	public void togglePeriod(View v) {
		String tag = (String) v.getTag();
		int index = Integer.parseInt(tag);
		if (index != selectedIndex) {
			buttons[selectedIndex].setBackgroundResource(getResources().getColor(android.R.color.transparent));
			buttons[index].setBackgroundResource(R.drawable.order_list_time_indicator);
			
			this.selectedIndex = index;
			// Example: picking index 2 gives leftView a weight of 5.8, and index 0 gives it 50.
			LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight[selectedIndex]);
			leftView.setLayoutParams(leftParams);
			
			getOrderList(selectedIndex, orderStatus);
		}
	}
	
	private void getOrderList(int index, String orderStatus) {
		// The loading view appears only when nothing is listed yet, so after a period switch the
		// old rows stay visible until the reply arrives.
		if (orderList == null || orderList.size() == 0) {
			showLoading();
		}
		
		RequestParams params = new RequestParams();
		
		// Index 0 sends no date range. Example: index 2 moves the calendar back three months, so
		// start_time is today minus three months and end_time is today, both as yyyy-MM-dd.
		if (index != 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			if (index == 1) {
				c.add(Calendar.MONTH, -1);
			}
			if (index == 2) {
				c.add(Calendar.MONTH, -3);
			}
			if (index == 3) {
				c.add(Calendar.MONTH, -6);
			}
			String start_time = sdf.format(c.getTime());
			params.put("mobile.start_time", start_time);
			
			// A fresh Calendar is needed because c was shifted back for the start date.
			c = Calendar.getInstance();
			
			String end_time = sdf.format(c.getTime());
			params.put("mobile.end_time", end_time);
		}
		
		// Status and supplier id are alternatives: when a status is given, no supplier id is sent.
		if (orderStatus != null) {
			params.put("mobile.order_status", orderStatus);
		}else{
			params.put("mobile.supplier_id", supplier.getId());
		}
		
		// Only a single page of up to 500 rows is requested.
		params.put("mobile.pagesize", 500);
		params.put("mobile.pageindex", 1);
		
		HttpClient.post(Constant.PATH_ORDER_QUERY, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable) {
				showToast("网络错误");
				hiddenLoadingView();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				OrderResponse response = JSONParser.fromJson(responseString, OrderResponse.class);
				// A reply for a period that is no longer selected is dropped.
				if (response.isSuccess(OrderListActivity.this) && index == selectedIndex) {
					orderList = response.getRows();
					OrderListAdapter adapter = new OrderListAdapter(OrderListActivity.this, orderList);
					listView.setAdapter(adapter);
				}
				// The loading view is hidden whether or not the reply was used.
				hiddenLoadingView();
			}

		});
	}

	/**
	 * Binds each Order's supplier name, code, status and formatted stock time into
	 * order_list_item.
	 */
	public class OrderListAdapter extends SimpleBaseAdapter<Order>{
		public OrderListAdapter(Context context, List<Order> list) {
			super(context, list, R.layout.order_list_item);
		}
		
		@Override
		public void reuseItemView(int position, View convertView, ViewHolder holder) {
			Order item = getItem(position);
			
			TextView supplierView = holder.getView(R.id.supplier);
			TextView orderNoView = holder.getView(R.id.order_no);
			TextView statusView = holder.getView(R.id.status);
			TextView timeView = holder.getView(R.id.purchase_time);
			
			supplierView.setText(item.getSupplier_name());
			orderNoView.setText(item.getCode());
			statusView.setText(item.getStatus());
			timeView.setText(strToDateLong(item.getStock_time()));
		}
	}

	
	/**
	 * 
	 * @show:将字符串转为时间格式 
	 * @param strDate
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public String strToDateLong(String strDate) {  
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	    Date strtodate=null;  
	    try { 
	    	// Expects a compact digit string of at least 12 characters laid out as yyyyMMddHHmm,
	    	// followed by seconds; a 14-digit value becomes yyyy-MM-dd HH:mm:ss. Shorter strings
	    	// make substring throw.
	    	strDate=strDate.substring(0, 4)+"-"+strDate.substring(4, 6)+"-"+strDate.substring(6, 8)+" "+strDate.substring(8, 10)+":"+strDate.substring(10, 12)+":"+strDate.substring(12);
	    	 strtodate = formatter.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}  
	    // Parsing and formatting with the same pattern normalises the value; SimpleDateFormat is
	    // lenient by default, so an out-of-range field such as month 13 rolls into the next year.
	    return formatter.format(strtodate);  
	  }  
	  
}
