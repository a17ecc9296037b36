/*
 * Covers the supplier picker from both of its entries and on a failed load. After login it lists
 * every fake-server supplier with the first one named and no back arrow; picking row 1 and
 * confirming opens home and stores supplier s2. Opened with the account extra, it preselects that
 * stored row, and confirming only finishes. With the list path broken it shows a network error
 * toast yet still fills every row.
 */
package com.obdenex.lotuschef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenex.lotuschef.activity.MainActivity;
import com.obdenex.lotuschef.activity.SupplierListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

/** Choose supplier. */
public class SupplierListTest extends AppTestBase {

    @Test
    public void fromLoginConfirmOpensHomeFromAccountItReturnsWithTheStoredOnePreselected() {
        // As on a phone: in touch mode the list selects no row, so onItemSelected checks none.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        SupplierListActivity suppliers = login("demo", "123456");
        ListView list = suppliers.findViewById(R.id.listView);
        TextView chosen = suppliers.findViewById(R.id.field_content);
        assertEquals(server.shop.suppliers.size(), list.getAdapter().getCount());
        assertEquals(server.shop.suppliers.get(0).name, chosen.getText().toString());
        assertEquals(View.INVISIBLE, suppliers.findViewById(R.id.back_arrow).getVisibility());
        list.performItemClick(null, 1, 1);
        row(list, 0);
        suppliers.button(null);
        next(suppliers, MainActivity.class);
        assertEquals("s2", GlobalData.getInstance().getSupplier().getId());

        Intent fromAccount = new Intent().putExtra("account", "accountStr");
        SupplierListActivity again = Robolectric.buildActivity(SupplierListActivity.class, fromAccount).setup().get();
        ListView list2 = again.findViewById(R.id.listView);
        waitFor(() -> list2.getAdapter() != null);
        // Row 1 is checked because the first pass stored the supplier at that position.
        assertEquals(1, list2.getCheckedItemPosition());
        assertEquals(server.shop.suppliers.get(1).name, text(again, R.id.field_content));
        again.button(null);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());

        String path = Constant.PATH_SUPPLIER_LIST;
        // Changed before setup because the load starts during setup, and restored at once because
        // the static path is shared with everything that runs later in the process.
        Constant.PATH_SUPPLIER_LIST = "/unknown";
        SupplierListActivity offline = Robolectric.buildActivity(SupplierListActivity.class, fromAccount).setup().get();
        Constant.PATH_SUPPLIER_LIST = path;
        waitFor(() -> "网络错误".equals(toast()));
        assertEquals(server.shop.suppliers.size(), ((ListView) offline.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
