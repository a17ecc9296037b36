/*
 * Tests the monthly report. It covers the month's total and order count, and a pie of spending by
 * goods class in which shares of 5% or less fold into one 其他 slice. It also covers a date picker
 * that switches months and the detail list. Orders are dated relative to NOW by writing their
 * stock_time in the TIME pattern. slicesOf() opens a report while the demo user holds one given
 * order, and slices() reads the pie's data out of PieChartView through reflection.
 */
package com.obdenex.lotuschef;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenex.lotuschef.activity.MainActivity;
import com.obdenex.lotuschef.activity.MyAccountActivity;
import com.obdenex.lotuschef.activity.MyReportActivity;
import com.obdenex.lotuschef.activity.MyReportDetailActivity;
import com.obdenex.lotuschef.widget.PieChartView;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.xclcharts.chart.PieData;

import shopserver.Shop;

/** Reports. */
public class MyReportTest extends AppTestBase {
    /**
     * Order times are written as year, month, day, hour, minute and second, with no separators.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    /**
     * NOW is taken once, so every date set and expected in this class refers to the same moment.
     */
    private static final LocalDateTime NOW = LocalDateTime.now();

    @Test
    public void monthTotalsPieByClassMonthPickerAndDetail() throws Exception {
        List<Shop.Order> orders = server.shop.users.get(0).orders;
        // Months back for the first six orders: orders 0, 3 and 5 fall in this month, 1 and 2 in
        // the last month, and 4 a year ago.
        int[] monthsAgo = {0, 1, 1, 0, 12, 0};
        for (int i = 0; i < monthsAgo.length; i++) {
            orders.get(i).stock_time = TIME.format(NOW.minusMonths(monthsAgo[i]));
        }
        MainActivity home = home();
        home.myAccount(null);
        MyAccountActivity account = next(home, MyAccountActivity.class);
        account.my_report(null);
        MyReportActivity report = next(account, MyReportActivity.class);
        TextView sum = report.findViewById(R.id.consumption_money);
        waitFor(() -> sum.length() > 0);
        // This month's three orders sum to 389.1.
        assertEquals("389.1", sum.getText().toString());
        assertEquals("3", text(report, R.id.use_count));
        assertEquals(NOW.toLocalDate().toString(), text(report, R.id.date_text));
        assertEquals(List.of("粮油66.31%", "肉禽30.07%", "其他 "), labels(slices(report)));

        report.data(null);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens on the current month; DatePicker counts months from 0, hence the minus
        // one.
        assertEquals(NOW.getMonthValue() - 1, picker.getDatePicker().getMonth());
        picker.updateDate(NOW.minusMonths(1).getYear(), NOW.minusMonths(1).getMonthValue() - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !sum.getText().toString().equals("389.1"));
        // Last month holds orders 1 and 2, which total 117.2.
        assertEquals("117.2", sum.getText().toString());
        assertEquals("2", text(report, R.id.use_count));
        assertEquals(List.of("肉禽71.67%", "蔬菜28.33%"), labels(slices(report)));

        report.findViewById(R.id.report_detail).performClick();
        MyReportDetailActivity detail = next(report, MyReportDetailActivity.class);
        ListView list = detail.findViewById(R.id.report_detail_list_view);
        waitFor(() -> list.getAdapter() != null);
        // The detail's total equals this month's 389.1, even though the picker was last set to the
        // month before.
        assertEquals("总金额：¥389.10", text(detail, R.id.sum_money_text));
        assertEquals(5, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("菠菜 3.50元/斤 ¥3.50 3", text(row, R.id.supplier) + " " + text(row, R.id.order_no) + " "
                + text(row, R.id.status) + " " + text(row, R.id.purchase_time));
    }

    @Test
    public void sharesOfFivePercentOrLessFoldIntoOtherAndColoursFollowTheKeptSlices() throws Exception {
        Shop.Order o = new Shop.Order();
        o.stock_time = TIME.format(NOW);
        String[] goods = {"g1", "g17", "g21", "g24"};
        // The prices add up to 100, so with a count of 1 each price is its own share in percent: 5
        // folds into 其他 and 5.01 stays.
        double[] prices = {5, 5.01, 60, 29.99};
        for (int i = 0; i < goods.length; i++) {
            o.lines.add(line(goods[i], prices[i]));
        }
        login("demo", "123456");
        List<PieData> slices = slicesOf(o);
        // Kept slices follow the goods order, and 其他 comes last.
        assertEquals(List.of("肉禽5.01%", "粮油60.00%", "调味品29.99%", "其他 "), labels(slices));
        // The first four palette colours in order; 其他 takes the one after the last kept slice.
        int[] colours = {Color.rgb(133, 209, 137), Color.rgb(84, 111, 180), Color.rgb(83, 203, 202), Color.rgb(137, 171, 217)};
        for (int i = 0; i < colours.length; i++) {
            assertEquals(colours[i], slices.get(i).getSliceColor());
        }
        assertEquals(1.0, slices.get(3).getPercentage(), 0);

        // Nine classes of about 11% each: the ninth slice starts the colours over.
        Shop.Order nine = new Shop.Order();
        nine.stock_time = o.stock_time;
        List<Shop.Goods> goodsOfNine = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            Shop.Category c = new Shop.Category();
            c.id = c.mc_name = "类" + i;
            // Each goods item gets a new class of its own, so no two lines share a slice.
            server.shop.categories.add(c);
            Shop.Goods g = new Shop.Goods();
            g.id = g.mc_id = c.id;
            goodsOfNine.add(g);
            nine.lines.add(line(g.id, 10));
        }
        server.shop.goods.put("s9", goodsOfNine);
        List<PieData> nineSlices = slicesOf(nine);
        assertEquals(9, nineSlices.size());
        assertEquals(colours[0], nineSlices.get(8).getSliceColor());
    }

    /**
     * A count of 1 makes the line's price equal to its amount.
     */
    private static Shop.Line line(String goods, double price) {
        Shop.Line l = new Shop.Line();
        l.merch_id = goods;
        l.price = price;
        l.stock_quntity = 1;
        return l;
    }

    /** The pie of a report opened while the demo user's only order is this one. */
    private static List<PieData> slicesOf(Shop.Order order) throws Exception {
        // Swaps the demo user's orders for just this one while a report loads. The report is built
        // directly, so the caller must already be logged in.
        Shop.User demo = server.shop.users.get(0);
        List<Shop.Order> seeded = demo.orders;
        demo.orders = List.of(order);
        MyReportActivity report = Robolectric.buildActivity(MyReportActivity.class).setup().get();
        waitFor(() -> ((TextView) report.findViewById(R.id.consumption_money)).length() > 0);
        // The seeded orders are put back once the report has its data, before the pie is read.
        demo.orders = seeded;
        return slices(report);
    }

    @SuppressWarnings("unchecked")
    private static List<PieData> slices(MyReportActivity report) throws Exception {
        // The pie layout holds the caption as child 0 and the chart view as child 1.
        ViewGroup pie = report.findViewById(R.id.pie_chart_layout);
        assertEquals("比例小于0.05归于其他", ((TextView) pie.getChildAt(0)).getText().toString());
        // The slices sit in PieChartView's private field data, which is read through reflection.
        Field data = PieChartView.class.getDeclaredField("data");
        data.setAccessible(true);
        return (List<PieData>) data.get(pie.getChildAt(1));
    }

    private static List<String> labels(List<PieData> slices) {
        List<String> labels = new ArrayList<>();
        slices.forEach(s -> labels.add(s.getLabel()));
        return labels;
    }
}
