/*
 * Shows the account screen: creation fills in the user's name and code and makes the four
 * order-status counters clickable, then posts a statistics request whose success writes the order
 * counts into those counters. Each resume re-reads the global supplier and default address, so a
 * change made while another screen was on top shows on return. The other public methods take a
 * View and each opens another screen, or a confirm dialog for the service call.
 */
package com.obdenex.lotuschef.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdenex.lotuschef.App;
import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.GlobalData;
import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.model.Address;
import com.obdenex.lotuschef.model.Supplier;
import com.obdenex.lotuschef.model.User;
import com.obdenex.lotuschef.net.BuyerStatisicResponse;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.content.Preferences;
import totem.net.HttpClient;
import totem.util.JSONParser;

/**
 * 我的账户
 *
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as fields because the success callback of the statistics request writes the counters
     * after initView has returned.
     */
    TextView defaultSupplier, defaultAddress, orderProcess, orderDeliver, orderCheck, orderCancel;
    Supplier supplier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        // Must follow setContentView, since every findView lookup in initView needs the inflated
        // layout.
        initView();
    }

    @Override
    protected void onResume() {
        // Read on every resume, not once in onCreate, so a supplier picked in another screen is
        // shown when the user comes back.
        supplier = GlobalData.getInstance().getSupplier();
        defaultSupplier.setText(supplier.getName());
        Address address = GlobalData.getInstance().getDefaultAddress();
        if (address != null) {
            defaultAddress.setText(address.getAddress());
        } else {
            // Cleared rather than left alone, so an address shown on an earlier resume doesn't
            // stay after the default is gone.
            defaultAddress.setText("");
        }
        super.onResume();
    }

    public void initView() {
        Preferences pre = Preferences.getPreferences(this);
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText(R.string.home_account);
        User user = App.getInstance().getUser(User.class);
        TextView userName = (TextView) findView(R.id.user_name);
        TextView userCode = (TextView) findView(R.id.user_code);
        userName.setText("顾客名称:" + user.getUser_name());
        // The customer code comes from the stored "username" preference; if none is stored the
        // literal text "username" is shown.
        userCode.setText("顾客编号:" + pre.getString("username", "username"));

        defaultSupplier = (TextView) findView(R.id.default_supplier_text);
        defaultAddress = (TextView) findView(R.id.my_account_default_address);
        orderProcess = (TextView) findView(R.id.order_process);
        orderDeliver = (TextView) findView(R.id.order_deliver);
        orderCheck = (TextView) findView(R.id.order_check);
        orderCancel = (TextView) findView(R.id.order_cancel);

        orderProcess.setOnClickListener(this);
        orderDeliver.setOnClickListener(this);
        orderCheck.setOnClickListener(this);
        orderCancel.setOnClickListener(this);
        // Sent once per creation, so the counters are not refreshed on resume.
        getBuyerStatisicInfo();
    }

    private void getBuyerStatisicInfo() {
        RequestParams params = new RequestParams();
        // No parameters are added, so the request carries nothing beyond what HttpClient itself
        // attaches.
        HttpClient.post(Constant.PATH_BUYER_STATISIC, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                showToast("网络或服务器错误");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BuyerStatisicResponse data =
                        JSONParser.fromJson(responseString, BuyerStatisicResponse.class);
                // The activity is passed in so the response can report its own failure; when it
                // fails, the counters keep their layout text.
                if (data.isSuccess(MyAccountActivity.this)) {
                    // Each label is a fixed word plus the count in brackets; for example, a
                    // process count of 3 gives "处理中(3)".
                    orderProcess.setText("处理中(" + data.getOrder_amount_process() + ")");
                    orderDeliver.setText("送货中(" + data.getOrder_amount_deliver() + ")");
                    orderCheck.setText("已收货(" + data.getOrder_amount_check() + ")");
                    orderCancel.setText("已取消(" + data.getOrder_amount_cancel() + ")");
                }

            }
        });
    }

    /**
     * 返回
     */
    @Override
    public void goBack(View v) {
        onBackPressed();
    }

    /**
     * 默认供应商
     */
    public void default_provider(View v) {
        Intent intent = new Intent();
        // This extra, key "account" with value "accountStr", is the only thing that sets this
        // launch apart from a plain start of the supplier list.
        intent.putExtra("account", "accountStr");
        intent.setClass(this, SupplierListActivity.class);
        startActivity(intent);
    }

    /**
     * 消息提醒
     */
    public void notice_message(View v) {
        Intent intent = new Intent();
        intent.setClass(this, MessageListActivity.class);
        startActivity(intent);

    }

    /**
     * 我的订单
     */
    public void my_indent(View v) {
        startActivity(new Intent(this, OrderListActivity.class));
    }

    /**
     * 常用商品
     */
    public void often_goods(View v) {
        startActivity(new Intent(this, OftenGoodsActivity.class));
    }

    /**
     * 我的报表
     */
    public void my_report(View v) {
        startActivity(new Intent(this, MyReportActivity.class));
    }

    /**
     * 设置
     */
    public void title_set(View v) {
        startActivity(new Intent(this, SystemSettingsActivity.class));
    }

    /**
     * 地址列表
     */
    public void address_list(View v) {
        Intent intent = new Intent();
        intent.setClass(this, AddressListActivity.class);
        startActivity(intent);

    }

    /**
     * 修改密码
     */
    public void password_edit(View v) {
        startActivity(new Intent(this, PasswordEditActivity.class));
    }

    /**
     * 联系客服
     */
    public void tell_service(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示：");
        builder.setMessage("现在就拨打客服电话！");
        builder.setCancelable(true);
        builder.setPositiveButton("现在拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 动态拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                // ACTION_CALL dials at once without the dialer's confirm step, which Android
                // allows only when the app holds the call-phone permission.
                startActivity(intent);
            }
        });
        // A null listener means this button only dismisses the dialog.
        builder.setNegativeButton("稍后再说", null);
        builder.show();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // All four counters open the same order list and differ only in the "orderStatus" extra,
        // from "a" to "d"; any other id does nothing.
        switch (v.getId()) {
            case R.id.order_process:
                intent.setClass(this, OrderListActivity.class);
                intent.putExtra("orderStatus", "a");
                startActivity(intent);
                break;
            case R.id.order_deliver:
                intent.setClass(this, OrderListActivity.class);
                intent.putExtra("orderStatus", "b");
                startActivity(intent);
                break;
            case R.id.order_check:
                intent.setClass(this, OrderListActivity.class);
                intent.putExtra("orderStatus", "c");
                startActivity(intent);
                break;
            case R.id.order_cancel:
                intent.setClass(this, OrderListActivity.class);
                intent.putExtra("orderStatus", "d");
                startActivity(intent);
                break;
        }
    }
}
