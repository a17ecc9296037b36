/*
 * Robolectric test of the payment screen for user 0's first order, opened twice with the same
 * intent through open, which also checks the total loaded from the server. Confirming with the
 * default choice finishes and shows the success text on WXPayEntryActivity. Choosing the weixin
 * option records a payment on the server and shows the unpaid answer.
 */
package com.obdenex.lotuschef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdenex.lotuschef.activity.PaymentActivity;
import com.obdenex.lotuschef.wxapi.WXPayEntryActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.Shop;

/** Pay. */
public class PaymentTest extends AppTestBase {

    @Test
    public void showsTotalCashOnDeliverySucceedsWeixinAsksServerAndShowsUnpaidAnswer() {
        home();
        Shop.User demo = server.shop.users.get(0);
        Shop.Order order = demo.orders.get(0);
        Intent intent = new Intent(App.getInstance(), PaymentActivity.class)
                .putExtra("order_id", order.order_id).putExtra("order_code", order.code);
        PaymentActivity cash = open(intent);
        // The default choice finishes the screen as soon as confirm is pressed.
        cash.payConfirm(cash.findViewById(R.id.confirm));
        assertTrue(cash.isFinishing());
        WXPayEntryActivity done = next(cash, WXPayEntryActivity.class);
        assertEquals("恭喜您，订单提交成功", text(done, R.id.status));
        // A rebuilt entry screen receives an empty new intent, and the test passes only if that
        // does not throw.
        Robolectric.buildActivity(WXPayEntryActivity.class, done.getIntent()).setup().newIntent(new Intent());

        PaymentActivity weixin = open(intent);
        weixin.findViewById(R.id.weixin_pay).performClick();
        weixin.findViewById(R.id.confirm).performClick();
        waitFor(weixin::isFinishing);
        Shop.Payment payment = demo.payments.get(0);
        // payee_type 7 matches the "7" key of payee_corps, and payment goes to that key's first
        // corp. pay_sum 14.1 equals the shown total.
        assertEquals(List.of(7, 0), List.of(payment.payee_type, payment.pay_status));
        assertEquals(server.shop.payee_corps.get("7").get(0).id, payment.payee_corp_id);
        assertEquals(order.order_id, payment.order_id);
        assertEquals(14.1, payment.pay_sum, 0);
        WXPayEntryActivity answer = next(weixin, WXPayEntryActivity.class);
        // For an unpaid payment the entry screen shows the cancelled text and hides the message
        // view.
        assertEquals("您取消了支付", text(answer, R.id.status));
        assertEquals(View.GONE, answer.findViewById(R.id.message).getVisibility());
    }

    private static PaymentActivity open(Intent intent) {
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        TextView total = payment.findViewById(R.id.total_price);
        // The total arrives asynchronously. Every opening of this order must show 14.10.
        waitFor(() -> total.getText().length() > 0);
        assertEquals("总价：￥14.10", total.getText().toString());
        return payment;
    }
}
