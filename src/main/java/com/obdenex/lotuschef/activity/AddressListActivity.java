/*
 * Loads the user's addresses from the server and lets the user pick, edit, add or delete one.
 * onResume reloads both the default address from GlobalData and the list, so returning from
 * AddressEditActivity shows fresh data. Tapping a row saves it as the default address.
 * Long-pressing asks for confirmation, removes the row locally and sends a delete request. The
 * inner adapter draws each Address and checks the row whose id matches the default.
 */
package com.obdenex.lotuschef.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.GlobalData;
import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.model.Address;
import com.obdenex.lotuschef.net.AddressListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.BaseResponse;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.SimpleBaseAdapter;

public class AddressListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    ListView listView;
    ArrayList<Address> addressList;
    /**
     * A snapshot of the GlobalData default taken in onResume; the adapter compares row ids against
     * it.
     */
    Address defaultAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        defaultAddress = GlobalData.getInstance().getDefaultAddress();
        getAddressList();
    }

    public void initView() {
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText(R.string.title_activity_address_list);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void goBack(View view) {
        // Returns RESULT_OK to any caller that started this screen for a result.
        setResult(RESULT_OK);
        finish();
    }

    public void addAddress(View view) {
        Intent intent = new Intent(this, AddressEditActivity.class);
        startActivity(intent);
    }

    public void editAddress(View view) {
        // The adapter's reuseItemView sets this tag to the row's Address, so this handler works
        // only from the edit button inside a row.
        Address address = (Address) view.getTag();
        Intent intent = new Intent(this, AddressEditActivity.class);
        intent.putExtra("address", address);
        startActivity(intent);
    }

    public void getAddressList() {
        // The loading overlay appears only when there is nothing to show yet; a refresh on resume
        // with rows already loaded happens without it.
        if (addressList == null || addressList.size() == 0) {
            showLoading();
        }
        RequestParams params = new RequestParams();
        HttpClient.post(Constant.PATH_ADDRESS_QUERY, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hiddenLoadingView();
                showToast("网络或服务器错误");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                AddressListResponse addressListResponse = JSONParser.fromJson(responseString, AddressListResponse.class);
                if (addressListResponse.isSuccess(AddressListActivity.this)) {
                    addressList = addressListResponse.getRows();
                    // Builds a new adapter after every successful load instead of updating the old
                    // one.
                    AddressListAdapter adapter = new AddressListAdapter(AddressListActivity.this, addressList);
                    listView.setAdapter(adapter);
                }
                hiddenLoadingView();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Address address = (Address) parent.getItemAtPosition(position);
        // Only saves the choice; the defaultAddress field is not updated here and is read again in
        // onResume.
        GlobalData.getInstance().setDefaultAddress(address);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Address address = (Address) parent.getItemAtPosition(position);
        DeleteDialog(address, position);
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    private void DeleteDialog(final Address address, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定删除该项？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The callbacks in deleteAddress hide the overlay shown here.
                showLoading();
                Address addressFile = GlobalData.getInstance().getDefaultAddress();
                // Clears the saved default if it equals the deleted address, so a removed record
                // does not stay as the default.
                if (addressFile != null && address.equals(addressFile)) {
                    GlobalData.getInstance().setDefaultAddress(null);
                }
                // The row is removed locally right away; the server reply only affects the toast
                // and the overlay, and the next onResume reload shows the server's list.
                addressList.remove(position);
                deleteAddress(address);
                // When no addresses are left, the default is cleared as well.
                if (addressList.size() == 0) {
                    GlobalData.getInstance().setDefaultAddress(null);
                }
                AddressListAdapter adapter = new AddressListAdapter(AddressListActivity.this, addressList);
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Sends only mobile.id; success shows a toast, and both success and failure hide the loading
     * overlay.
     */
    public void deleteAddress(Address address) {
        RequestParams params = new RequestParams();
        params.put("mobile.id", address.getId());
        HttpClient.post(Constant.PATH_ADDRESS_DELETE, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("网络或服务器错误");
                hiddenLoadingView();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BaseResponse response = JSONParser.fromJson(responseString, BaseResponse.class);
                if (response.isSuccess(AddressListActivity.this)) {
                    showToast("删除成功！");
                }
                hiddenLoadingView();
            }
        });
    }

    /**
     * This is an inner, non-static class so it can read the activity's defaultAddress and
     * listView.
     */
    public class AddressListAdapter extends SimpleBaseAdapter<Address> {

        public AddressListAdapter(Context context, List<Address> dataList) {
            super(context, dataList, R.layout.address_list_item);
        }

        @Override
        public void reuseItemView(int position, View convertView, ViewHolder holder) {
            Address address = getItem(position);
            TextView nameView = holder.getView(R.id.name);
            TextView addressView = holder.getView(R.id.address);
            TextView mobileView = holder.getView(R.id.mobile);
            nameView.setText(address.getContact());
            addressView.setText(address.getAddress());
            mobileView.setText(address.getPhone());

            View editButton = holder.getView(R.id.edit);
            // Passes the Address to editAddress when the row's edit button is clicked.
            editButton.setTag(address);

            // Marks the default row as checked by comparing ids with equals; rows are only ever
            // checked here, never unchecked.
            if (defaultAddress != null && address.getId().equals(defaultAddress.getId())) {
                listView.setItemChecked(position, true);
            }
        }

    }

}
