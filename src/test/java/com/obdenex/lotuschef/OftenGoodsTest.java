/*
 * Robolectric tests for the often-goods screen and its quantity dialog, checked against the test
 * server's cart and favourites for user 0 and supplier "s1". The first test seeds the server cart
 * and opens the list from home. It then drives the row plus and minus buttons, the quantity dialog
 * round trip, a forced failing request and edit-mode deletion, checking server state and the
 * totals after each step. The second test builds OftenGoodsDialog directly through dialog() and
 * checks its step buttons, input filtering and result intent. The click helper compares adapter
 * identity, so each row action that reaches the server is expected to set a new adapter.
 */
package com.obdenex.lotuschef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obdenex.lotuschef.activity.MainActivity;
import com.obdenex.lotuschef.activity.OftenGoodsActivity;
import com.obdenex.lotuschef.activity.OftenGoodsDialog;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Often goods, with OftenGoodsDialog. */
public class OftenGoodsTest extends AppTestBase {

    @Test
    public void plusMinusAndDialogSetTheServerCartAndEditModeDeletesOne() {
        // This is the server's own cart map, so later assertions read server state directly.
        // Seeding g3 at 1.0 is what makes row 1 show "1.00" and its chosen-goods image.
        Map<String, Double> cart = server.shop.users.get(0).cart("s1");
        cart.put("g3", 1.0);
        MainActivity home = home();
        home.oftenGoods(null);
        Locale locale = Locale.getDefault();
        // The screen is created while the default locale uses a comma as decimal separator, and
        // the old locale is restored right after. The dotted "0.00" and "1.00" texts show that the
        // formatting does not take the German separator.
        Locale.setDefault(Locale.GERMANY);
        OftenGoodsActivity often = next(home, OftenGoodsActivity.class);
        Locale.setDefault(locale);
        ListView list = often.findViewById(R.id.often_goods_listview);
        waitFor(() -> list.getAdapter() != null);
        // The three rows are the favourites of "s1": g1 and g3 (see the end of this test) and a
        // third at position 2 that edit mode deletes.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("菠菜", text(row(list, 0), R.id.product_name));
        assertEquals("0.00", text(row(list, 0), R.id.often_list_edit));
        assertEquals("1.00", text(row(list, 1), R.id.often_list_edit));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.choose_product_image).getVisibility());

        // g1 goes from absent to 1.0. With g3 at 1.0 the summary counts two goods, and 7.50 − 3.50
        // (the total once g3 is gone) gives g3 a price of 4.00.
        click(list, 0, R.id.often_goods_add);
        assertEquals(1.0, cart.get("g1"), 0);
        assertEquals("已选中2件商品（共计:￥7.50）", text(often, R.id.goods_sum));
        assertEquals("2", text(often, R.id.detail_shop_number));
        // Stepping g3 down from 1.0 removes its key instead of storing 0. The 3.50 left is g1's
        // price for one unit.
        click(list, 1, R.id.often_goods_cut);
        assertFalse(cart.containsKey("g3"));
        assertEquals("已选中1件商品（共计:￥3.50）", text(often, R.id.goods_sum));
        assertEquals("1", text(often, R.id.detail_shop_number));

        // Tapping the quantity field starts OftenGoodsDialog for a result, passing the current
        // count 1.0. Robolectric does not run started activities, so the test builds the dialog
        // from that intent and feeds its result back by hand.
        row(list, 0).findViewById(R.id.often_list_edit).performClick();
        IntentForResult asked = shadowOf(often).getNextStartedActivityForResult();
        assertEquals(1.0, asked.intent.getDoubleExtra("count", 0), 0);
        OftenGoodsDialog dialog = Robolectric.buildActivity(OftenGoodsDialog.class, asked.intent).setup().get();
        ((EditText) dialog.findViewById(R.id.edit)).setText("2.5");
        dialog.findViewById(R.id.ok_button).performClick();
        // The adapter is captured before the result is delivered, so the wait below ends only once
        // the list is rebuilt with the new quantity.
        ListAdapter before = list.getAdapter();
        shadowOf(often).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        waitFor(() -> list.getAdapter() != before);
        assertEquals(2.5, cart.get("g1"), 0);
        assertEquals("2.50", text(row(list, 0), R.id.often_list_edit));
        // 2.5 × 3.50 = 8.75, and the count stays 1 because only one kind of goods is in the cart.
        assertEquals("已选中1件商品（共计:￥8.75）", text(often, R.id.goods_sum));
        // Minus subtracts a whole unit from a fractional count: 2.5 → 1.5.
        click(list, 0, R.id.often_goods_cut);
        assertEquals(1.5, cart.get("g1"), 0);

        // For one click the cart-add path points at the favourite-add endpoint, so the server
        // answers with an error. The test relies on the path being read while the click is
        // handled, since it is restored before the wait.
        String path = Constant.PATH_CART_ADD;
        Constant.PATH_CART_ADD = Constant.PATH_FAVORITE_MERCH_ADD;
        row(list, 0).findViewById(R.id.often_goods_add).performClick();
        Constant.PATH_CART_ADD = path;
        waitFor(() -> "错误信息".equals(toast()));
        // After the failure the most recent dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ((ViewGroup) list.getParent()).getChildAt(1).performClick();
        row(list, 2).findViewById(R.id.often_delete).performClick();
        // On this confirmation the negative button is the one that carries out the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        List<String> favourites = server.shop.users.get(0).favourites.get("s1");
        // favourites is the server's live list, so it is compared only after the success toast.
        waitFor(() -> "删除成功！".equals(toast()));
        assertEquals(List.of("g1", "g3"), favourites);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void dialogBoundsAndPricePointInput() {
        // Starting from 1.5, cut subtracts 1 to reach 0.5, then stops at 0.0 rather than going
        // negative. Add from 0.0 gives 1.0.
        OftenGoodsDialog dialog = dialog(1.5);
        EditText edit = dialog.findViewById(R.id.edit);
        assertEquals("1.5", edit.getText().toString());
        dialog.findViewById(R.id.cut).performClick();
        assertEquals("0.5", edit.getText().toString());
        dialog.findViewById(R.id.cut).performClick();
        assertEquals("0.0", edit.getText().toString());
        dialog.findViewById(R.id.add).performClick();
        assertEquals("1.0", edit.getText().toString());
        // Empty text is taken as 0 by add, giving 1.0.
        edit.setText("");
        dialog.findViewById(R.id.add).performClick();
        assertEquals("1.0", edit.getText().toString());
        // 1.23 − 1 must show exactly "0.23", with no floating-point tail.
        edit.setText("1.23");
        dialog.findViewById(R.id.cut).performClick();
        assertEquals("0.23", edit.getText().toString());

        // The input filter keeps at most two decimals ("1.234" → "1.23"), a leading zero cannot be
        // followed by a digit ("05" → "0"), and a lone "." becomes "0.".
        edit.setText("1.234");
        assertEquals("1.23", edit.getText().toString());
        edit.setText("05");
        assertEquals("0", edit.getText().toString());
        edit.setText(".");
        assertEquals("0.", edit.getText().toString());
        // "0." is refused with a toast, and empty text is refused while the dialog stays open.
        dialog.findViewById(R.id.ok_button).performClick();
        assertEquals("请输入数量", toast());
        edit.setText("");
        dialog.findViewById(R.id.ok_button).performClick();
        assertFalse(dialog.isFinishing());
        // A valid value finishes with RESULT_OK and returns the count together with the product_id
        // taken from the starting intent.
        edit.setText("0.75");
        dialog.findViewById(R.id.ok_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals(0.75, shadowOf(dialog).getResultIntent().getDoubleExtra("count", 0), 0);
        assertEquals("g7", shadowOf(dialog).getResultIntent().getStringExtra("product_id"));

        // Cancel finishes with RESULT_CANCELED whatever the count.
        OftenGoodsDialog cancelled = dialog(2);
        cancelled.findViewById(R.id.cancel_button).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    /**
     * Builds the dialog as the list starts it: a "count" extra plus a fixed product id "g7" that
     * the result must echo.
     */
    private static OftenGoodsDialog dialog(double count) {
        Intent intent = new Intent().putExtra("count", count).putExtra("product_id", "g7");
        return Robolectric.buildActivity(OftenGoodsDialog.class, intent).setup().get();
    }

    /** Clicks a row's button and waits for the server's reply to rebind the list. */
    private static void click(ListView list, int position, int id) {
        // The wait ends only when a different adapter object is set, so an action that updated the
        // existing adapter in place would not satisfy it.
        ListAdapter before = list.getAdapter();
        row(list, position).findViewById(id).performClick();
        waitFor(() -> list.getAdapter() != before);
    }
}
