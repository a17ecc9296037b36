/*
 * One Robolectric test: the recommended-goods screen lists exactly the "s1" goods flagged
 * recommend, row 1 shows price and unit, and a tap opens details showing the same goods in the
 * details price format.
 */
package com.obdenex.lotuschef;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.obdenex.lotuschef.activity.MainActivity;
import com.obdenex.lotuschef.activity.ProductDetailsActivity;
import com.obdenex.lotuschef.activity.RecommendActivity;

import org.junit.Test;

/** Recommended goods. */
public class RecommendTest extends AppTestBase {

    @Test
    public void showsTheSuppliersRecommendedGoodsWithPriceAndUnitTapOpensDetails() {
        MainActivity home = home();
        home.recommend(null);
        RecommendActivity recommend = next(home, RecommendActivity.class);
        ListView list = recommend.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(server.shop.goods.get("s1").stream().filter(g -> g.recommend).count(), list.getAdapter().getCount());
        TextView row = (TextView) row(list, 1).findViewById(R.id.product_price);
        assertEquals("价 格：4.00元/斤", row.getText().toString());

        // The item click passes no view; only the position selects the goods.
        list.performItemClick(null, 1, 1);
        ProductDetailsActivity details = next(recommend, ProductDetailsActivity.class);
        assertEquals("生菜", text(details, R.id.product_details_name));
        assertEquals("¥4.00元/斤", text(details, R.id.product_details_price));
    }
}
