/*
 * Checks the two-pane category browser. The left list holds the top-level categories, and the
 * right list holds the direct children of the selected one; the first is selected on opening.
 * Tapping a top-level entry without children, or a child on the right, starts GoodsListActivity
 * with that category, which category() reads back. A top-level entry with children only refills
 * the right pane. The goods list loads a first page of ten and fetches more once scrolled to its
 * end.
 */
package com.obdenex.lotuschef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.obdenex.lotuschef.activity.GoodsClassActivity;
import com.obdenex.lotuschef.activity.GoodsListActivity;
import com.obdenex.lotuschef.activity.MainActivity;
import com.obdenex.lotuschef.model.Category;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import shopserver.Shop;

/** Browse goods. */
public class GoodsClassTest extends AppTestBase {

    @Test
    public void topLevelLeftChildrenRightLeafOpensListThatLoadsMore() {
        MainActivity home = home();
        home.goodsClass(null);
        GoodsClassActivity classes = next(home, GoodsClassActivity.class);
        ListView left = classes.findViewById(R.id.left_listView);
        ListView right = classes.findViewById(R.id.right_listView);
        waitFor(() -> left.getAdapter() != null);
        assertEquals(4, left.getAdapter().getCount());
        assertEquals("蔬菜", text(left, 0, R.id.left_text));
        assertEquals(3, right.getAdapter().getCount());
        assertEquals("叶菜类", text(right, 0, R.id.text_right));

        // c4 has no children, so it opens the goods list at once and the right pane is emptied.
        left.performItemClick(null, 3, 3);
        assertEquals("c4", category(classes).getId());
        assertEquals(0, right.getAdapter().getCount());

        // Back on 蔬菜, which has children, nothing is started.
        left.performItemClick(null, 0, 0);
        assertNull(shadowOf(classes).getNextStartedActivity());
        right.performItemClick(null, 0, 0);
        GoodsListActivity goods = next(classes, GoodsListActivity.class);
        ListView list = goods.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("菠菜", text(list, 0, R.id.product_name));
        // Selecting the tenth row, the last one loaded, makes the list ask for the next page,
        // which here holds one more item.
        list.setSelection(9);
        waitFor(() -> list.getAdapter().getCount() == 11);
        assertEquals("菜心", text(list, 10, R.id.product_name));
    }

    @Test
    public void rightPaneHoldsOneSublistPerTopLevelEntryAndNoneWithoutChildren() {
        List<Shop.Category> seeded = server.shop.categories;
        Shop.Category deep = new Shop.Category();
        deep.id = "c111";
        deep.parentid = "c11";
        deep.mc_name = "深层";
        // A copy is changed so that the seeded list, put back in finally, stays as it was for the
        // other tests.
        server.shop.categories = new ArrayList<>(seeded);
        server.shop.categories.add(deep);
        try {
            MainActivity home = home();
            home.goodsClass(null);
            GoodsClassActivity classes = next(home, GoodsClassActivity.class);
            ListView left = classes.findViewById(R.id.left_listView);
            ListView right = classes.findViewById(R.id.right_listView);
            waitFor(() -> left.getAdapter() != null);
            // Expected children per top-level entry; the added grandchild c111 changes none of
            // these counts.
            int[] children = {3, 2, 2, 0};
            for (int i = 0; i < children.length; i++) {
                left.performItemClick(null, i, i);
                assertEquals(children[i], right.getAdapter().getCount());
            }

            // Dropping every category that has a parent leaves only top-level ones. With no
            // children anywhere, the right pane gets no adapter and a left tap opens the goods
            // list.
            server.shop.categories.removeIf(c -> c.parentid != null);
            home.goodsClass(null);
            GoodsClassActivity tops = next(home, GoodsClassActivity.class);
            ListView left2 = tops.findViewById(R.id.left_listView);
            waitFor(() -> left2.getAdapter() != null);
            assertNull(((ListView) tops.findViewById(R.id.right_listView)).getAdapter());
            left2.performItemClick(null, 1, 1);
            assertEquals("c2", category(tops).getId());
        } finally {
            server.shop.categories = seeded;
        }
    }

    /**
     * Takes the next started activity, checks that it is GoodsListActivity and returns its
     * category extra.
     */
    private static Category category(GoodsClassActivity classes) {
        Intent intent = shadowOf(classes).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("category");
    }

    private static String text(ListView list, int position, int id) {
        return text(row(list, position), id);
    }
}
