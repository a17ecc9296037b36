/*
 * Lets the user pick a department and returns it to the calling activity. On start it shows any
 * list saved earlier under "departmentList", then requests a fresh list (one page of up to 500).
 * If that succeeds it replaces the adapter and saves the new list under the same key. The
 * department saved under "department" by the last pick is shown checked by matching its id. A tap
 * returns the tapped department as the RESULT_OK extra, saves it as the new last pick and closes
 * the screen.
 */
package com.obdenex.lotuschef.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.model.Department;
import com.obdenex.lotuschef.net.DepartmentResponse;

import java.util.List;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.SimpleBaseAdapter;

public class DepartmentListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	ListView departmentListView;
	DepartmentAdapter adapter;
	
	List<Department> departmentList;
	
	/**
	 * Last picked department read back from storage; when it is null, no row is pre-checked.
	 */
	Department department;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_list);
		
		initView();

	}
	
	private void initView(){
		
		// Must be read before initData builds an adapter, since each row compares itself against
		// this value as it binds.
		department = readParcelable("department", Department.class);
		
		departmentListView = (ListView) findView(R.id.department_list_view);
		departmentListView.setOnItemClickListener(this);
		
		// The cached list goes up first so the screen is not empty while the request runs;
		// loadData later swaps in a new adapter.
		initData();
		loadData();
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This local shadows the field, so the field keeps the earlier pick until the activity
		// finishes.
		Department department = (Department) parent.getItemAtPosition(position);
        Intent intent = new Intent();   
        intent.putExtra("department", department);
        setResult(RESULT_OK, intent);
                
        //保存所选部门到缓存中
        writeParcelable("department", department);
        finish();
	}
	
	private void initData(){
		// Null when nothing has been saved yet; the list then has no adapter until the response
		// arrives.
		departmentList = readParcelableList("departmentList", Department.class);
		if(departmentList != null){
			adapter = new DepartmentAdapter(this, departmentList);
			departmentListView.setAdapter(adapter);
		}
	}
	
	private void loadData(){
		RequestParams params = new RequestParams();
		params.put("mobile.dept_type", "");
		params.put("mobile.pagesize", 500);
		params.put("mobile.pageindex", 1);
		HttpClient.post(Constant.PATH_DEPT_LIST, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast("网络错误");

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				DepartmentResponse departmentResponse = JSONParser.fromJson(
						responseString, DepartmentResponse.class);
				if (departmentResponse.isSuccess(DepartmentListActivity.this)) {
					departmentList = departmentResponse.getRows();
					adapter = new DepartmentAdapter(DepartmentListActivity.this,
							departmentList);
					departmentListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					
					//部门列表数据写入缓存
					writeParcelableList("departmentList", departmentList);
        			
				}
			}
		});
	}
	
	class DepartmentAdapter extends SimpleBaseAdapter<Department> {

		public DepartmentAdapter(Context context, List<Department> list) {
			super(context, list, R.layout.departments_list_view_item);
		}

		@Override
		public void reuseItemView(int position, View view,
				SimpleBaseAdapter<Department>.ViewHolder holder) {
			Department depart = getItem(position);
			TextView departmentName = holder.getView(R.id.department_name);
			departmentName.setText(depart.getName());
			// Matches by id, so a department read back from storage still matches the row with the
			// same id in a freshly loaded list.
			if (department != null && department.getId().equals(depart.getId())) {
				departmentListView.setItemChecked(position, true);
			}
		}

	}

}
