/*
 * Opens the preferential goods screen from home and checks the three rows the server sends for
 * supplier s1. It then checks that tapping a row opens that row's details. Finally, once every
 * goods item has lost its preferential flag, the screen reports the empty list with a toast when
 * it returns to the foreground.
 */
package com.obdenex.lotuschef;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obdenex.lotuschef.activity.CheapOftenActivity;
import com.obdenex.lotuschef.activity.MainActivity;
import com.obdenex.lotuschef.activity.ProductDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Preferential goods. */
public class CheapOftenTest extends AppTestBase {

    @Test
    public void showsPreferentialGoodsTapOpensDetailsEmptyListGivesItsToast() {
        MainActivity home = home();
        home.cheapOften(null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CheapOftenActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is kept so that this same screen can be paused and resumed later.
        ActivityController<CheapOftenActivity> controller = Robolectric.buildActivity(CheapOftenActivity.class, intent).setup();
        CheapOftenActivity cheap = controller.get();
        ListView list = cheap.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View row = row(list, 2);
        assertEquals("胡萝卜", text(row, R.id.product_name));
        assertEquals("价 格：2.20元/斤", text(row, R.id.product_price));
        assertEquals("规 格：斤", text(row, R.id.product_rule));

        // Row 2 (胡萝卜) is clicked through the list's item listener, with no row view passed.
        list.performItemClick(null, 2, 2);
        ProductDetailsActivity details = next(cheap, ProductDetailsActivity.class);
        assertEquals("胡萝卜", text(details, R.id.product_details_name));

        server.shop.goods.get("s1").forEach(g -> g.preferential = false);
        // Once the screen is paused and resumed, the test waits for the 没有特惠商品！ toast, since no
        // goods are flagged any more.
        controller.pause().resume();
        waitFor(() -> "没有特惠商品！".equals(toast()));
    }
}
