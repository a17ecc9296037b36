/*
 * Robolectric test of the goods details screen, opened from the first row of the cheap-often list
 * on a phone-sized screen so the bottom buttons get real sizes. It checks the specification and
 * attributes, the local quantity stepper, refusal of a zero quantity, adding to the cart with
 * badge and global count, and adding to often goods twice.
 */
package com.obdenex.lotuschef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenex.lotuschef.activity.CheapOftenActivity;
import com.obdenex.lotuschef.activity.MainActivity;
import com.obdenex.lotuschef.activity.ProductDetailsActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import shopserver.Shop;

/** Goods details, on a phone-sized screen so that the bottom row is laid out as a user sees it. */
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ProductDetailsTest extends AppTestBase {

    @Test
    public void attributesQuantityCartBadgeAndOftenGoods() {
        MainActivity home = home();
        home.cheapOften(null);
        CheapOftenActivity cheap = next(home, CheapOftenActivity.class);
        ListView goods = cheap.findViewById(R.id.listView);
        waitFor(() -> goods.getAdapter() != null);
        goods.performItemClick(null, 0, 0);
        ProductDetailsActivity details = next(cheap, ProductDetailsActivity.class);
        ListView attrs = details.findViewById(R.id.list_view_detail);
        waitFor(() -> attrs.getAdapter() != null);
        assertEquals("油菜，当日采摘", text(details, R.id.product_details_specification));
        assertEquals(2, attrs.getAdapter().getCount());
        TextView key = row(attrs, 0).findViewById(R.id.merch_key);
        assertEquals("产地", key.getText().toString());

        EditText quantity = details.findViewById(R.id.result_detail);
        // The stepper moves by 1 with two decimals. Three cuts from 2.00 stop at 0.00.
        details.findViewById(R.id.detail_add).performClick();
        details.findViewById(R.id.detail_add).performClick();
        assertEquals("2.00", quantity.getText().toString());
        for (int i = 0; i < 3; i++) {
            details.findViewById(R.id.detail_cut).performClick();
        }
        assertEquals("0.00", quantity.getText().toString());
        View addShop = details.findViewById(R.id.add_shop);
        // A zero quantity is refused locally with a toast.
        addShop.performClick();
        assertEquals("请填写数量", toast());

        Shop.User demo = server.shop.users.get(0);
        // g5 is put in the server cart first, so after g2 is added the badge and the global count
        // show 2 kinds.
        demo.cart("s1").put("g5", 3.0);
        details.findViewById(R.id.detail_add).performClick();
        View addOften = details.findViewById(R.id.add_often);
        View badge = details.findViewById(R.id.detail_shop_number);
        // Both buttons must be laid out with a width, and the badge must end at or before
        // add-often's left edge.
        assertTrue(addOften.getWidth() > 0 && addShop.getWidth() > 0 && badge.getRight() <= addOften.getLeft());
        addShop.performClick();
        waitFor(() -> "添加到购物车成功!".equals(toast()));
        assertEquals(1.0, demo.cart("s1").get("g2"), 0);
        assertEquals("2", text(details, R.id.detail_shop_number));
        assertEquals(2, GlobalData.getInstance().getCartItemCount());

        addOften.performClick();
        waitFor(() -> "添加成功!".equals(toast()));
        assertTrue(demo.favourites.get("s1").contains("g2"));
        // A second add of the same goods is refused as already in the list.
        addOften.performClick();
        waitFor(() -> "该商品已添加到常购清单！".equals(toast()));
    }
}
