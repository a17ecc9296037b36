/*
 * Checks the my account screen: the demo user's name and code, the default supplier, and the four
 * order counts read from the server. Each count opens OrderListActivity with its own orderStatus.
 * Picking an address in the address list makes it the default, shown once the account screen
 * resumes. Confirming the service call starts a call intent.
 */
package com.obdenex.lotuschef;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.obdenex.lotuschef.activity.AddressListActivity;
import com.obdenex.lotuschef.activity.MainActivity;
import com.obdenex.lotuschef.activity.MyAccountActivity;
import com.obdenex.lotuschef.activity.OrderListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** My account. */
public class MyAccountTest extends AppTestBase {

    @Test
    public void showsUserSupplierAddressAndCountsEachCountOpensItsOrders() {
        MainActivity home = home();
        home.myAccount(null);
        ActivityController<MyAccountActivity> controller =
                Robolectric.buildActivity(MyAccountActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        MyAccountActivity account = controller.get();
        int[] counts = {R.id.order_process, R.id.order_deliver, R.id.order_check, R.id.order_cancel};
        // The counts are filled by a later server reply; a closing parenthesis shows the first one
        // is done.
        waitFor(() -> text(account, counts[0]).endsWith(")"));
        assertEquals("顾客名称:" + server.shop.users.get(0).property.get("user_name"), text(account, R.id.user_name));
        assertEquals("顾客编号:demo", text(account, R.id.user_code));
        assertEquals(server.shop.suppliers.get(0).name, text(account, R.id.default_supplier_text));
        String[] shown = {"处理中(1)", "送货中(1)", "已收货(3)", "已取消(1)"};
        for (int i = 0; i < counts.length; i++) {
            assertEquals(shown[i], text(account, counts[i]));
            account.findViewById(counts[i]).performClick();
            Intent orders = shadowOf(account).getNextStartedActivity();
            assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
            // Status codes follow the order of the counts: a for 处理中, b for 送货中, c for 已收货 and d
            // for 已取消.
            assertEquals("abcd".substring(i, i + 1), orders.getStringExtra("orderStatus"));
        }

        account.address_list(null);
        AddressListActivity addresses = next(account, AddressListActivity.class);
        ListView list = addresses.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        // Picking the second address makes it the default; the account screen shows it after it
        // resumes.
        list.performItemClick(null, 1, 1);
        controller.pause().resume();
        assertEquals(server.shop.users.get(0).addresses.get(1).address, text(account, R.id.my_account_default_address));

        account.tell_service(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The call is started only after the main looper runs the dialog's click.
        shadowOf(getMainLooper()).idle();
        Intent call = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }
}
