/*
 * Lists suppliers from the server, with a locally cached list as fallback, and saves the one the
 * user picks into GlobalData. isMain is decided by the intent's "account" extra in initView. It
 * hides the back arrow and disables goBack, and it makes button continue to MainActivity instead
 * of just closing. DepartmentAdapter preselects a row as rows are bound: the supplier already in
 * GlobalData if one matches, otherwise the first entry. Taps in onItemClick override that choice
 * before button stores it.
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
import com.obdenex.lotuschef.model.Supplier;
import com.obdenex.lotuschef.net.SupplierResponse;
import com.obdenex.lotuschef.util.PrivateUtil;

import java.util.List;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.SimpleBaseAdapter;

public class SupplierListActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener{
	
	//组件
	TextView contentView;
	ListView listView;
	//系统
	boolean isMain;//判断是否要返回主界面
	/**
	 * The current choice, set by a tap or by the adapter's preselection. It reaches GlobalData
	 * only when button runs.
	 */
	Supplier supplier;
	//数据
	List<Supplier> data;
	private int selectedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_departments);
		// initView must run first so listView and contentView exist when the supplier response
		// arrives.
		initView();
		getSupplierList();
	}
	
	private void initView(){
		//标题
		TextView titleView = (TextView) findViewById(R.id.header_title);
		titleView.setText(R.string.title_activity_departments);
		contentView = (TextView) findViewById(R.id.field_content);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemSelectedListener(this);
		listView.setOnItemClickListener(this);
		//是否返回主页
		//搜索从商品详情判断是否返回，设置供应商从登录界面判断是否返回
		String accountKey="accountStr";
		String account = getIntent().getStringExtra("account");
		// A missing extra is null and also fails this test, so only callers passing exactly
		// "accountStr" get a working back arrow.
		if(!accountKey.equals(account)){
			isMain = true;
			ImageView backArrow = (ImageView) findViewById(R.id.back_arrow);
			backArrow.setVisibility(View.INVISIBLE);
		}
	}
	
	//事件
	@Override
	public void goBack(View view){
		// With isMain set, back does nothing, forcing the user to pick a supplier through button.
		if(!isMain){
			finish();
		}
	}
	
	public void button(View view){
		String supplierStr = contentView.getText().toString().trim();
		// The label is empty only when neither a tap nor the adapter's preselection has filled it
		// in.
		if(supplierStr.length()==0){
			showToast("请选择供应商！");
		}else{
			//保存所选供应商
			GlobalData.getInstance().setSupplier(supplier);
			//跳转
			if(isMain){
				// Only the non-returnable flow moves on to MainActivity. The other flow finishes
				// and returns to its caller.
				startActivity(new Intent(this, MainActivity.class));
			}
			finish();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		listView.setItemChecked(position, true);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Indexes into the same list that backs the adapter, so positions line up with the rows
		// shown.
		supplier = data.get(position);
		contentView.setText(supplier.getName());
	}
	
	public void getSupplierList(){
		//loading
		showLoading();
		RequestParams params = new RequestParams();
		params.put("mobile.pagesize",500);
		params.put("mobile.pageindex",1);
		HttpClient.post(Constant.PATH_SUPPLIER_LIST,params,new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Reads the list written by the last successful call below.
				data = readParcelableList("SupplierList",Supplier.class);
				DepartmentAdapter adapter = new DepartmentAdapter(SupplierListActivity.this, data);
				listView.setAdapter(adapter);
				hiddenLoadingView();
				showToast("网络错误");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				SupplierResponse supplierResponse = JSONParser.fromJson(responseString, SupplierResponse.class);
				if(supplierResponse.isSuccess(SupplierListActivity.this)){
					// Replacing data also changes what onItemClick and the adapter's first-entry
					// default read.
					data = supplierResponse.getRows();
					DepartmentAdapter adapter = new DepartmentAdapter(SupplierListActivity.this,data);
					listView.setAdapter(adapter);
					PrivateUtil.setListViewHeightBasedOnChildren(listView);
					//写入本地缓存
					writeParcelableList("SupplierList",data);
				}
				//关闭Loading
				hiddenLoadingView();
			}
		});
	}
	
	/**
	 * 描述:获取本地供应商信息
	 * @return 
	 * Supplier
	 */
    public Supplier getStoredSupplier(){
    	Supplier s;
		try {
			s = GlobalData.getInstance().getSupplier();
			// If GlobalData holds no supplier, this toString call throws NullPointerException. The
			// catch below then yields an empty Supplier instead.
			Log.i("suppliers", s.toString());
		} catch (Exception e) {
			s = new Supplier();
		}
    	return s;
    }
	
	public class DepartmentAdapter extends SimpleBaseAdapter<Supplier>{
		
		/**
		 * Captured once when the adapter is constructed, so a later change in GlobalData does not
		 * affect this adapter.
		 */
		Supplier storedSupplier = getStoredSupplier();
		
		public DepartmentAdapter(Context context, List<Supplier> list) {
			super(context, list, R.layout.departments_item);
		}

		@Override
		public void reuseItemView(int position, View convertView,
				ViewHolder holder) {
			Supplier rowSupplier = getItem(position);
			TextView nameView = holder.getView(R.id.department_name);
			nameView.setText(rowSupplier.getName());
			
			// A tapped or already preselected supplier stays when rows are bound again.
			if (supplier != null) {
				return;
			}
			// With no stored supplier, the first entry becomes the default when a row is bound.
			// This relies on data being non-empty.
			if (storedSupplier.getId()==null) { // 判断是否有默认供应商
				// 初次进入设置第一个为默认，并设置选中
				contentView.setText(data.get(0).getName());
				supplier = data.get(0);
				listView.setItemChecked(0, true);
			} else if (rowSupplier.getId().equals(storedSupplier.getId())) {
				Log.i("supplierAdapter", rowSupplier.toString());
				contentView.setText(rowSupplier.getName());
				supplier = rowSupplier;
				listView.setItemChecked(position, true);
			}
		}
	}
	
}
