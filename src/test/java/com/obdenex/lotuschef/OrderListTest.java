/*
 * Robolectric tests for the order list and order detail screens on a 360×640 dp screen, against
 * user 0's seeded orders. The list is opened from home (grouped by supplier) or through open with
 * an orderStatus extra. loaded and assertShown wait for the adapter and for every row to be laid
 * out, and detail taps row 0 and waits for the money summary. The second test edits server order
 * lines before loading, to check which quantity each line status counts and that refused lines are
 * left out. It also checks the date formatting on both screens.
 */
package com.obdenex.lotuschef;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenex.lotuschef.activity.MainActivity;
import com.obdenex.lotuschef.activity.OrderDetailActivity;
import com.obdenex.lotuschef.activity.OrderListActivity;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import shopserver.Shop;

/** Orders, and the totals and date rules they rest on, on a phone-sized screen. */
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class OrderListTest extends AppTestBase {

    @Test
    public void listsBySupplierByStatusAndPeriodDetailShowsLinesAndTotals() {
        MainActivity home = home();
        home.orderList(null);
        OrderListActivity bySupplier = next(home, OrderListActivity.class);
        ListView list = loaded(bySupplier);
        // Three orders, each of which must fit on the phone-sized screen. Row 0's purchase time
        // starts with today's date.
        assertEquals(3, list.getAdapter().getCount());
        assertShown(list);
        View row = row(list, 0);
        assertEquals(List.of("绿源蔬菜配送中心", "处理中"), List.of(text(row, R.id.supplier), text(row, R.id.status)));
        assertEquals(server.shop.users.get(0).orders.get(0).code, text(row, R.id.order_no));
        assertEquals(LocalDate.now().toString(), text(row, R.id.purchase_time).substring(0, 10));

        OrderListActivity received = open("c");
        ListView byStatus = loaded(received);
        assertEquals(3, byStatus.getAdapter().getCount());
        // The three tabs are expected to give 1, 2 and 3 rows in turn, and each tab sets a new
        // adapter.
        int[] tabs = {R.id.button_1, R.id.button_2, R.id.button_3};
        for (int i = 0; i < tabs.length; i++) {
            ListAdapter before = byStatus.getAdapter();
            received.findViewById(tabs[i]).performClick();
            waitFor(() -> byStatus.getAdapter() != before);
            assertEquals(i + 1, byStatus.getAdapter().getCount());
            assertShown(byStatus);
        }
        OrderDetailActivity detail = detail(received, byStatus);
        // After the last tab, row 0 is order index 2.
        Shop.Order order = server.shop.users.get(0).orders.get(2);
        assertEquals(List.of("绿源蔬菜配送中心", "已收货"), List.of(text(detail, R.id.supplier_name), text(detail, R.id.order_status)));
        assertEquals("订单号:" + order.code, text(detail, R.id.order_code));
        ListView lines = detail.findViewById(R.id.listView);
        assertEquals(2, lines.getAdapter().getCount());
        // Line text is "¥price*quantity": 2.8 × 9.5 = 26.60. The totals leave 3 pieces and 6.60
        // for the other line: 26.60 + 6.60 = 33.20.
        assertEquals("¥2.8*9.5", text(row(lines, 0), R.id.merchandise_subtotal));
        assertEquals("共2种商品，共12.5件", text(detail, R.id.summary_number));
        assertEquals("订单金额:¥33.20", text(detail, R.id.summary_money));
    }

    @Test
    public void detailTotalsCountEachLineByItsStatusAndLeaveOutRefusedOnesBothDateForms() {
        Shop.Order order = server.shop.users.get(0).orders.get(1);
        // The quantity shown depends on status. Row 0 shows delivery_quntity 4. Row 2 (status 4)
        // shows check_quntity 2. Row 3 (status 1) shows stock_quntity 2. Row 1 counts in neither
        // total: 16.8×4 + 19.5×2 + 26×2 = 158.20, and 4+2+2 = 8 pieces over 3 kinds.
        order.lines.get(0).delivery_quntity = 4;
        order.lines.add(line("g18", 4, 3, 3, 2));
        order.lines.add(line("g20", 1, 2, 1, 1));
        home();
        OrderListActivity delivering = open("b");
        OrderDetailActivity detail = detail(delivering, loaded(delivering));
        assertEquals("共3种商品，共8件", text(detail, R.id.summary_number));
        assertEquals("订单金额:¥158.20", text(detail, R.id.summary_money));
        ListView lines = detail.findViewById(R.id.listView);
        assertEquals("¥16.8*4.0", text(row(lines, 0), R.id.merchandise_subtotal));
        TextView normal = row(lines, 0).findViewById(R.id.merchandise_subtotal);
        // Row 1's view is passed back as the recycled view for position 0. It must come back with
        // the normal text colour, so a colour set for row 1 must not carry over.
        TextView reused = lines.getAdapter().getView(0, row(lines, 1), lines).findViewById(R.id.merchandise_subtotal);
        assertEquals(normal.getCurrentTextColor(), reused.getCurrentTextColor());
        assertEquals("¥19.5*2.0", text(row(lines, 2), R.id.merchandise_subtotal));
        assertEquals("¥26.0*2.0", text(row(lines, 3), R.id.merchandise_subtotal));
        assertEquals("下单时间:" + LocalDate.now().minusDays(3), text(detail, R.id.stock_time));
        // The list formats yyyyMMddHHmmss as date and time, and the detail screen as date only.
        assertEquals("2024-03-05 14:30:07", delivering.strToDateLong("20240305143007"));
        assertEquals("2024-12-31", detail.strToDateLong("20241231235959"));
    }

    /**
     * The price is taken from supplier s2's goods. get() throws NoSuchElementException if the id
     * is not among them. merchname is set to the id.
     */
    private static Shop.Line line(String goods, int status, double stock, double delivery, double check) {
        Shop.Line l = new Shop.Line();
        l.merch_id = goods;
        l.merchname = goods;
        l.price = server.shop.goods.get("s2").stream().filter(g -> g.id.equals(goods)).findFirst().get().price;
        l.status = status;
        l.stock_quntity = stock;
        l.delivery_quntity = delivery;
        l.check_quntity = check;
        return l;
    }

    /** The order list as MyAccountActivity opens it for one status. */
    private static OrderListActivity open(String status) {
        Intent intent = new Intent(App.getInstance(), OrderListActivity.class).putExtra("orderStatus", status);
        return Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
    }

    private static ListView loaded(Activity screen) {
        ListView list = screen.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The list is laid out with a row for each order on the screen. */
    private static void assertShown(ListView list) {
        // A positive height and one child for each adapter row mean that all rows were laid out on
        // screen at once.
        waitFor(() -> list.getHeight() > 0 && list.getChildCount() == list.getAdapter().getCount());
    }

    private static OrderDetailActivity detail(OrderListActivity orders, ListView list) {
        list.performItemClick(row(list, 0), 0, 0);
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        // The detail loads asynchronously, and an empty money summary means it has not been filled
        // yet.
        waitFor(() -> text(detail, R.id.summary_money).length() > 0);
        return detail;
    }
}
