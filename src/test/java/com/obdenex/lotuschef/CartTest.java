/*
 * Tests the cart screen after filling the demo user's cart for supplier s1 on the server and
 * opening it from the home screen through open(). Each change made on screen is checked twice: at
 * once in the row and the total text, then, through waitFor, in the server's cart map, which the
 * app updates by a request that finishes later. The first test covers counts, the count dialog,
 * deleting a row and continuing to the order screen. The second covers fractional counts and
 * clearing the cart.
 */
package com.obdenex.lotuschef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obdenex.lotuschef.activity.CartActivity;
import com.obdenex.lotuschef.activity.MainActivity;
import com.obdenex.lotuschef.activity.OftenGoodsDialog;
import com.obdenex.lotuschef.activity.OrderCreateActivity;
import com.obdenex.lotuschef.model.CartItem;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Cart. */
public class CartTest extends AppTestBase {

    @Test
    public void rowsCountsDialogDeleteAndContinue() {
        // This map of goods id to count is the server's own object. Filling it here sets what the
        // screen will load, and reading it later shows what the screen wrote back.
        Map<String, Double> cart = server.shop.users.get(0).cart("s1");
        cart.clear();
        cart.put("g1", 2.0);
        cart.put("g3", 1.0);
        CartActivity screen = open();
        ListView list = screen.findViewById(R.id.shop_list_view);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("菠菜", text(row(list, 0), R.id.name));
        assertEquals("价格：3.5/斤", text(row(list, 0), R.id.price));
        assertEquals("2", text(row(list, 0), R.id.count));
        // The total 11.00, with 菠菜 at 3.5 × 2 = 7.00, leaves 4.00 for the one g3; the later totals
        // build on this.
        assertEquals("总价：￥11.00", text(screen, R.id.total_price));

        View first = row(list, 0);
        first.findViewById(R.id.add).performClick();
        assertEquals("3", text(first, R.id.count));
        // One more 菠菜 adds 3.5: 10.50 + 4.00 = 14.50.
        assertEquals("总价：￥14.50", text(screen, R.id.total_price));
        waitFor(() -> cart.get("g1") == 3.0);
        View second = row(list, 1);
        // g3 stands at 1, so the minus is refused with a toast and the count stays.
        second.findViewById(R.id.cut).performClick();
        assertEquals("不能再减了！", toast());
        assertEquals("1", text(second, R.id.count));

        // Tapping the count opens OftenGoodsDialog for a result, filled with the current 1.0; add
        // raises it and ok returns it.
        second.findViewById(R.id.count).performClick();
        IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        OftenGoodsDialog dialog = Robolectric.buildActivity(OftenGoodsDialog.class, asked.intent).setup().get();
        assertEquals("1.0", text(dialog, R.id.edit));
        dialog.findViewById(R.id.add).performClick();
        dialog.findViewById(R.id.ok_button).performClick();
        // The dialog was built as an activity of its own, so its result code and intent are handed
        // to the cart screen by hand.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertEquals("2", text(row(list, 1), R.id.count));
        // g3 at 2 gives 10.50 + 8.00 = 18.50.
        assertEquals("总价：￥18.50", text(screen, R.id.total_price));
        waitFor(() -> cart.get("g3") == 2.0);

        ((ViewGroup) row(list, 0).findViewById(R.id.count).getParent()).getChildAt(3).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals(Map.of("g3", 2.0), cart);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("总价：￥8.00", text(screen, R.id.total_price));

        // Continue passes the remaining rows to OrderCreateActivity in the cartItems extra.
        screen.continueOrder(null);
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderCreateActivity.class.getName(), order.getComponent().getClassName());
        List<CartItem> rows = order.getParcelableArrayListExtra("cartItems");
        assertEquals(1, rows.size());
        assertEquals("g3", rows.get(0).getMerch_id());
        assertEquals(2.0, rows.get(0).getQuantity(), 0);
    }

    @Test
    public void totalFollowsFractionalCountsMinusStopsAtOneClearEmptiesIt() {
        // From the totals below, one unit of g2 costs 2.80, so 1.5 × 2.80 = 4.20 and g4 makes up
        // the other 0.75 of 4.95.
        Map<String, Double> cart = server.shop.users.get(0).cart("s1");
        cart.clear();
        cart.put("g2", 1.5);
        cart.put("g4", 0.3);
        CartActivity screen = open();
        ListView list = screen.findViewById(R.id.shop_list_view);
        assertEquals("总价：￥4.95", text(screen, R.id.total_price));
        View first = row(list, 0);
        // Minus takes one whole unit: 1.5 becomes 0.5, and the total drops by 2.80 to 2.15.
        first.findViewById(R.id.cut).performClick();
        assertEquals("0.5", text(first, R.id.count));
        assertEquals("总价：￥2.15", text(screen, R.id.total_price));
        waitFor(() -> cart.get("g2") == 0.5);
        // A further minus from 0.5 is refused, as it is at 1 in the first test, and the total
        // keeps its value.
        first.findViewById(R.id.cut).performClick();
        assertEquals("不能再减了！", toast());
        assertEquals("总价：￥2.15", text(screen, R.id.total_price));
        // Clearing after confirmation empties the server cart, hides the list, shows the
        // cart_cleaning_layout view and resets the total to 0.00.
        screen.clearCartConfirm(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(cart.isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cart_cleaning_layout).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("总价：￥0.00", text(screen, R.id.total_price));
    }

    /**
     * Logs in through home(), taps the cart button and waits for the server's reply to set the
     * list adapter; a filled cart must show the list.
     */
    private static CartActivity open() {
        MainActivity home = home();
        home.cart(null);
        CartActivity screen = next(home, CartActivity.class);
        ListView list = screen.findViewById(R.id.shop_list_view);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, list.getVisibility());
        return screen;
    }
}
