/*
 * Form for creating or editing a delivery address. An Address passed in the intent extra "address"
 * puts the screen in edit mode and fills in the fields. button checks the input, then posts either
 * an add or an update request and closes the screen. Each server reply is parsed as a BaseResponse
 * and is only used to show a toast.
 */
package com.obdenex.lotuschef.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.model.Address;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.BaseResponse;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.util.PhoneUtils;

public class AddressEditActivity extends BaseActivity {
    /**
     * These inputs are bound in initView, and button reads them, so initView must run before any
     * click is handled.
     */
    EditText nameText;
    EditText mobileText;
    EditText addressText;
    EditText zipCodeText;
    Address address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        initView();
    }

    public void initView() {
        // This is null when the screen is opened to add an address; whether it is null later
        // decides between add and update.
        address = getIntent().getParcelableExtra("address");

        TextView title = (TextView) findViewById(R.id.header_title);
        nameText = (EditText) findView(R.id.name);
        mobileText = (EditText) findView(R.id.mobile);
        addressText = (EditText) findView(R.id.address);
        zipCodeText = (EditText) findView(R.id.zip_code);

        if (address == null) {
            title.setText(R.string.title_activity_address_add);
        } else {
            title.setText(R.string.title_activity_address_edit);
            nameText.setText(address.getContact());
            mobileText.setText(address.getPhone());
            addressText.setText(address.getAddress());
            zipCodeText.setText(address.getZipcode());
        }

    }

    @Override
    public void goBack(View view) {
        finish();
    }

    /**
     * Checks the fields in the order name, mobile, address, zip code, and shows only the first
     * failure. The mobile number must be 11 characters and pass PhoneUtils.isMobile. The zip code
     * must be exactly 6 digits, so "12345a" passes the length test but fails the \d+ match.
     */
    public void button(View view) {
        String name = nameText.getText().toString().trim();
        String mobile = mobileText.getText().toString().trim();
        // This local variable hides the Address field, which is why the branch below has to use
        // this.address.
        String address = addressText.getText().toString().trim();
        String zipCode = zipCodeText.getText().toString().trim();

        if (name.length() == 0) {
            showToast("姓名不能为空！");
        } else if (mobile.length() != 11) {
            if (mobile.length() == 0) {
                showToast("手机号不能为空！");
            } else {
                showToast("你输入的手机号不合法！");
            }
        } else if (!new PhoneUtils(mobile).isMobile()) {
            showToast("你输入的手机号不合法！");
        } else if (address.length() == 0) {
            showToast("详细地址不能为空！");
        } else if (zipCode.length() != 6) {
            if (zipCode.length() == 0) {
                showToast("请输入邮编！");
            } else {
                showToast("你输入的邮编不合法！");
            }
        } else if (!zipCode.matches("\\d+")) {
            showToast("你输入的邮编不合法！");
        } else {
            // finish is called as soon as the request is sent, not after the reply arrives.
            if (this.address == null) {
                addAddress();
            } else {
                updateAddress();
            }
            finish();
        }
    }

    /**
     * Posts a new address with the form text under mobile.* keys; it sends no id, which is what
     * sets it apart from updateAddress.
     */
    public void addAddress() {
        RequestParams params = new RequestParams();
        params.put("mobile.contact", nameText.getText().toString());
        params.put("mobile.phone", mobileText.getText().toString());
        params.put("mobile.address", addressText.getText().toString());
        params.put("mobile.zipcode", zipCodeText.getText().toString());

        HttpClient.post(Constant.PATH_ADDRESS_ADD, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network or HTTP failure only shows a generic error toast; the request is not
                // retried.
                showToast("网络或服务器错误");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BaseResponse response = JSONParser.fromJson(responseString, BaseResponse.class);
                if (response.isSuccess(AddressEditActivity.this)) {
                    showToast("添加成功！");
                }
            }
        });
    }

    /**
     * Sends the same fields as addAddress plus mobile.id from the Address in the intent, so the
     * server knows which record to change.
     */
    public void updateAddress() {
        RequestParams params = new RequestParams();
        params.put("mobile.id", address.getId());
        params.put("mobile.contact", nameText.getText().toString());
        params.put("mobile.phone", mobileText.getText().toString());
        params.put("mobile.address", addressText.getText().toString());
        params.put("mobile.zipcode", zipCodeText.getText().toString());

        HttpClient.post(Constant.PATH_ADDRESS_UPDATE, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("网络或服务器错误");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BaseResponse response = JSONParser.fromJson(responseString, BaseResponse.class);
                if (response.isSuccess(AddressEditActivity.this)) {
                    showToast("编辑成功！");
                }
            }
        });
    }
}
