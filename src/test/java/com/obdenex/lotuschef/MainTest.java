/*
 * Collects the home screen's clickable views in layout order. It then checks that clicking each
 * one starts the feature screen listed at the same place in screens.
 */
package com.obdenex.lotuschef;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.obdenex.lotuschef.activity.CartActivity;
import com.obdenex.lotuschef.activity.CheapOftenActivity;
import com.obdenex.lotuschef.activity.GoodsClassActivity;
import com.obdenex.lotuschef.activity.MainActivity;
import com.obdenex.lotuschef.activity.MyAccountActivity;
import com.obdenex.lotuschef.activity.OftenGoodsActivity;
import com.obdenex.lotuschef.activity.OrderListActivity;
import com.obdenex.lotuschef.activity.RecommendActivity;
import com.obdenex.lotuschef.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Home, one button per feature. */
public class MainTest extends AppTestBase {

    @Test
    public void eachHomeButtonOpensItsScreen() {
        MainActivity home = home();
        List<View> buttons = new ArrayList<>();
        collectClickable(home.findViewById(android.R.id.content), buttons);
        Class<?>[] screens = {RecommendActivity.class, CheapOftenActivity.class, GoodsClassActivity.class,
                OftenGoodsActivity.class, OrderListActivity.class, MyAccountActivity.class,
                SearchActivity.class, CartActivity.class};
        // The count must match exactly, so a button added to or lost from the home layout fails
        // the test.
        assertEquals(screens.length, buttons.size());
        for (int i = 0; i < screens.length; i++) {
            buttons.get(i).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Walks the view tree depth first. A view with a click listener is taken and its children are
     * not searched, so a clickable container counts as one button.
     */
    private static void collectClickable(View view, List<View> into) {
        if (view.hasOnClickListeners()) {
            into.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectClickable(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
