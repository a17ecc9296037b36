/*
 * Robolectric tests for creating an order from the cart against the test server's shop data.
 * fromCart seeds the server cart, goes home → cart → continue, and returns the OrderCreateActivity
 * that the cart starts. The first test meets the submit checks in the order the screen applies
 * them: address, then date not before today, then department. It fills the address and department
 * through their pickers and returnTo, confirms, and checks the stored order, the payment intent
 * and the emptied cart. The second test checks the address shown on a fresh screen, that today's
 * date passes, and the date picker's conversion to and from the date text.
 */
package com.obdenex.lotuschef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenex.lotuschef.activity.AddressListActivity;
import com.obdenex.lotuschef.activity.CartActivity;
import com.obdenex.lotuschef.activity.DepartmentListActivity;
import com.obdenex.lotuschef.activity.MainActivity;
import com.obdenex.lotuschef.activity.OrderCreateActivity;
import com.obdenex.lotuschef.activity.PaymentActivity;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Shop;

/** Place order, and the date rules it rests on. */
public class OrderCreateTest extends AppTestBase {

    @Test
    public void fromCartChecksInTurnPicksAddressAndDepartmentCreatesOrderAndOpensPayment() {
        Shop.User demo = server.shop.users.get(0);
        // Row 1 is g13 at 1.5, and a subtotal of 2.70 gives it a unit price of 1.80. The total of
        // 9.70 leaves 7.00 for two g1, which is 3.50 each.
        OrderCreateActivity create = fromCart("g1", 2.0, "g13", 1.5);
        // The cart screen is kept so the test can check at the end that placing the order finished
        // it.
        CartActivity cart = GlobalData.getInstance().cartActivity;
        ListView rows = create.findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("小计：￥2.70", text(row(rows, 1), R.id.subtotal));
        assertEquals("总价：￥9.70", text(create, R.id.total_price));
        // The arrival date defaults to tomorrow in ISO yyyy-MM-dd form.
        assertEquals(LocalDate.now().plusDays(1).toString(), text(create, R.id.date));
        assertEquals(2, GlobalData.getInstance().getCartItemCount());

        create.commitOrderConfirm(null);
        assertEquals("请选择收获地址", toast());
        create.selectAddress(null);
        AddressListActivity addresses = next(create, AddressListActivity.class);
        ListView list = addresses.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        // Row 1 becomes the order's shipping address, a2, once returnTo hands the picker's result
        // back.
        list.performItemClick(row(list, 1), 1, 1);
        addresses.goBack(null);
        returnTo(create, addresses);
        assertEquals("李娜", text(create, R.id.name));
        ((TextView) create.findViewById(R.id.date)).setText(LocalDate.now().minusDays(1).toString());
        create.commitOrderConfirm(null);
        assertEquals("到货日期不能早于今天", toast());
        ((TextView) create.findViewById(R.id.date)).setText(LocalDate.now().plusDays(2).toString());
        create.commitOrderConfirm(null);
        assertEquals("请选择要货部门", toast());

        create.selectDepartment(null);
        DepartmentListActivity departments = next(create, DepartmentListActivity.class);
        ListView depts = departments.findViewById(R.id.department_list_view);
        waitFor(() -> depts.getAdapter() != null);
        // Department row 0 is d1, which the order later carries on every line.
        depts.performItemClick(row(depts, 0), 0, 0);
        returnTo(create, departments);
        assertEquals("中餐厨房", text(create, R.id.department));
        ((TextView) create.findViewById(R.id.remark)).setText("早上送");
        create.commitOrderConfirm(null);
        // The confirmation's positive button submits. The screen finishes only after the server
        // answers.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(create::isFinishing);

        // The newest order of user 0 is the one just created.
        Shop.Order order = demo.orders.get(demo.orders.size() - 1);
        PaymentActivity payment = next(create, PaymentActivity.class);
        assertEquals(order.order_id, payment.getIntent().getStringExtra("order_id"));
        assertEquals(order.code, payment.getIntent().getStringExtra("order_code"));
        assertEquals(List.of("g1", "g13"), List.of(order.lines.get(0).merch_id, order.lines.get(1).merch_id));
        // A fractional quantity of 1.5 is stored unchanged.
        assertEquals(1.5, order.lines.get(1).stock_quntity, 0);
        assertEquals(List.of("d1", "d1"), List.of(order.lines.get(0).depart_id, order.lines.get(1).depart_id));
        assertEquals(List.of("a2", "早上送", LocalDate.now().plusDays(2).toString()),
                List.of(order.shipping_address.id, order.remark, order.arrive_time));
        // Clearing the server cart and the local count happens asynchronously, hence the wait. The
        // finished cart screen means back does not return to a stale cart.
        waitFor(() -> demo.cart("s1").isEmpty() && GlobalData.getInstance().getCartItemCount() == 0);
        assertTrue(cart.isFinishing());
    }

    @Test
    public void defaultAddressShownTodayPassesTheDateCheckAndThePickerReadsAndWritesPaddedDates() {
        OrderCreateActivity first = fromCart("g2", 1.0);
        first.selectAddress(null);
        AddressListActivity addresses = next(first, AddressListActivity.class);
        ListView list = addresses.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(row(list, 0), 0, 0);
        // A fresh screen built from the same intent, after row 0 was picked, shows that row's
        // name.
        OrderCreateActivity create = Robolectric.buildActivity(OrderCreateActivity.class, first.getIntent()).setup().get();
        assertEquals("张伟", text(create, R.id.name));
        TextView date = create.findViewById(R.id.date);
        // Today's date passes the date check, so the first failure is the department.
        date.setText(LocalDate.now().toString());
        create.commitOrderConfirm(null);
        assertEquals("请选择要货部门", toast());

        // The picker is seeded from the field text. DatePicker months are zero-based, so February
        // reads as 1.
        date.setText("2031-02-07");
        create.pickDate(date);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(List.of(2031, 1, 7), List.of(dialog.getDatePicker().getYear(),
                dialog.getDatePicker().getMonth(), dialog.getDatePicker().getDayOfMonth()));
        // Month 0 is January, and it is written back zero-padded as "2032-01-05". Idling the main
        // looper runs the callback posted by the button.
        dialog.updateDate(2032, 0, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2032-01-05", date.getText().toString());
    }

    /** Seeded cart → home → cart → continue: the order screen CartActivity opens. */
    private static OrderCreateActivity fromCart(Object... goodsAndCounts) {
        Map<String, Double> serverCart = server.shop.users.get(0).cart("s1");
        serverCart.clear();
        for (int i = 0; i < goodsAndCounts.length; i += 2) {
            serverCart.put((String) goodsAndCounts[i], (Double) goodsAndCounts[i + 1]);
        }
        MainActivity home = home();
        home.cart(null);
        CartActivity cart = next(home, CartActivity.class);
        ListView list = cart.findViewById(R.id.shop_list_view);
        waitFor(() -> list.getAdapter() != null);
        cart.continueOrder(null);
        return next(cart, OrderCreateActivity.class);
    }

    /**
     * The picker must already be finishing. Passing its starting intent lets Robolectric match the
     * result to the caller's request.
     */
    private static void returnTo(Activity caller, Activity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
