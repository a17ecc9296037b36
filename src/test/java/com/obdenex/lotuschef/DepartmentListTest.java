/*
 * Covers picking the department for an order. The order screen, built with an empty cartItems
 * list, opens the department list, whose rows come from the server; picking a row returns it in
 * the department extra with RESULT_OK. A second order screen then shows the picked name, so the
 * pick is kept across screens. After the server drops every session, the list still fills from
 * what it stored, marks the remembered row as checked and shows the server's 请先登录 toast.
 */
package com.obdenex.lotuschef;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenex.lotuschef.activity.DepartmentListActivity;
import com.obdenex.lotuschef.activity.OrderCreateActivity;
import com.obdenex.lotuschef.model.CartItem;
import com.obdenex.lotuschef.model.Department;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Department. */
public class DepartmentListTest extends AppTestBase {

    @Test
    public void listsFromServerPickIsReturnedRememberedAndShownFromCacheWhenServerRefuses() {
        // Only the login that home() performs is needed here; its screen is not used.
        home();
        Intent order = new Intent(App.getInstance(), OrderCreateActivity.class)
                .putParcelableArrayListExtra("cartItems", new ArrayList<CartItem>());
        OrderCreateActivity create = Robolectric.buildActivity(OrderCreateActivity.class, order).setup().get();
        assertEquals("请选择要货部门", ((TextView) create.findViewById(R.id.department)).getHint().toString());
        create.selectDepartment(null);
        DepartmentListActivity departments = next(create, DepartmentListActivity.class);
        ListView list = departments.findViewById(R.id.department_list_view);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(server.shop.departments.size(), list.getAdapter().getCount());
        TextView row = row(list, 2).findViewById(R.id.department_name);
        assertEquals("面点间", row.getText().toString());
        // Row 2 is 面点间, whose id on the server is d3.
        list.performItemClick(row, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(departments).getResultCode());
        Department picked = shadowOf(departments).getResultIntent().getParcelableExtra("department");
        assertEquals("d3", picked.getId());

        OrderCreateActivity again = Robolectric.buildActivity(OrderCreateActivity.class, order).setup().get();
        assertEquals("面点间", text(again, R.id.department));
        // Clearing the server's sessions makes it refuse the next request as not logged in.
        server.shop.sessions.clear();
        DepartmentListActivity cached = Robolectric.buildActivity(DepartmentListActivity.class).setup().get();
        waitFor(() -> "请先登录".equals(toast()));
        ListView list2 = cached.findViewById(R.id.department_list_view);
        assertEquals(server.shop.departments.size(), list2.getAdapter().getCount());
        row(list2, 2);
        // The checked row is the one picked earlier, at position 2.
        assertEquals(2, list2.getCheckedItemPosition());
    }
}
