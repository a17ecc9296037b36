/*
 * Robolectric tests of the address screens against the server's stored address list. The first
 * walks from home to the address list, checks the rows, taps one to set the default, then adds,
 * edits and deletes by long press. The second checks that the editor reports the first invalid
 * field and sends nothing.
 */
package com.obdenex.lotuschef;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obdenex.lotuschef.activity.AddressEditActivity;
import com.obdenex.lotuschef.activity.AddressListActivity;
import com.obdenex.lotuschef.activity.MainActivity;
import com.obdenex.lotuschef.activity.MyAccountActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.Shop;

/** Addresses. */
public class AddressTest extends AppTestBase {

    @Test
    public void listAddEditDeleteAndTapSetsTheDefault() {
        MainActivity home = home();
        home.myAccount(null);
        MyAccountActivity account = next(home, MyAccountActivity.class);
        account.address_list(null);
        // Built from the intent that MyAccountActivity started, and the controller is kept so the
        // test can pause and resume the screen later.
        ActivityController<AddressListActivity> controller =
                Robolectric.buildActivity(AddressListActivity.class, shadowOf(account).getNextStartedActivity()).setup();
        AddressListActivity addresses = controller.get();
        ListView list = addresses.findViewById(R.id.listView);
        List<Shop.Address> held = server.shop.users.get(0).addresses;
        // Rows arrive asynchronously, so the test waits for the adapter before reading row 0.
        waitFor(() -> list.getAdapter() != null);
        View row = row(list, 0);
        assertEquals("张伟", text(row, R.id.name));
        assertEquals("13812345678", text(row, R.id.mobile));
        assertEquals(held.get(0).address, text(row, R.id.address));
        // Tapping row 1 must make the address with id a2 the global default and mark that row as
        // checked.
        list.performItemClick(null, 1, 1);
        assertEquals("a2", GlobalData.getInstance().getDefaultAddress().getId());
        assertEquals(1, list.getCheckedItemPosition());

        addresses.addAddress(null);
        save(next(addresses, AddressEditActivity.class), "王芳", "13700001111", "北京市朝阳区建国路1号", "100022");
        waitFor(() -> held.size() == 3);
        assertEquals("13700001111", held.get(2).phone);
        // Relies on the list reloading when the activity resumes; the third row is then awaited
        // from that fresh load.
        controller.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 3);

        row(list, 2).findViewById(R.id.edit).performClick();
        AddressEditActivity edit = next(addresses, AddressEditActivity.class);
        assertEquals("王芳", ((EditText) edit.findViewById(R.id.name)).getText().toString());
        save(edit, "王芳", "13700001111", "北京市朝阳区建国路2号", "100022");
        waitFor(() -> held.get(2).address.endsWith("2号"));

        // Deleting the first row leaves a2 first and keeps it as the default; deleting that one
        // too clears the default to null.
        longPressAndConfirm(list, 0);
        waitFor(() -> held.size() == 2);
        assertEquals("删除成功！", toast());
        assertEquals("a2", held.get(0).id);
        assertEquals("a2", GlobalData.getInstance().getDefaultAddress().getId());
        longPressAndConfirm(list, 0);
        waitFor(() -> held.size() == 1);
        assertNull(GlobalData.getInstance().getDefaultAddress());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void editChecksNameMobileAddressZipInThatOrderBeforeSending() {
        int held = server.shop.users.get(0).addresses.size();
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        // Each step fixes the field rejected in the step before, so the toasts show the check
        // order: name, mobile presence, mobile format, address, zip presence, zip format. A blank
        // name or address counts as empty.
        String[][] steps = {{"  ", "", "", "", "姓名不能为空！"}, {"王芳", "", "", "", "手机号不能为空！"},
                {"王芳", "1370000111", "", "", "你输入的手机号不合法！"}, {"王芳", "12700001111", "", "", "你输入的手机号不合法！"},
                {"王芳", "13700001111", " ", "", "详细地址不能为空！"}, {"王芳", "13700001111", "朝阳区", "", "请输入邮编！"},
                {"王芳", "13700001111", "朝阳区", "10002", "你输入的邮编不合法！"}};
        for (String[] s : steps) {
            save(edit, s[0], s[1], s[2], s[3]);
            assertEquals(s[4], toast());
        }
        // Failed checks must neither close the editor nor add an address on the server.
        assertFalse(edit.isFinishing());
        assertEquals(held, server.shop.users.get(0).addresses.size());
    }

    private static void longPressAndConfirm(ListView list, int position) {
        // Idling first lets the list lay out its rows. getChildAt indexes visible children, which
        // match adapter positions only while the list is unscrolled.
        shadowOf(getMainLooper()).idle();
        View row = list.getChildAt(position);
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Advancing the clock two seconds between down and up lets the long-press timeout fire,
        // which opens the confirm dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, y, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void save(AddressEditActivity edit, String name, String mobile, String address, String zip) {
        int[] ids = {R.id.name, R.id.mobile, R.id.address, R.id.zip_code};
        String[] values = {name, mobile, address, zip};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) edit.findViewById(ids[i])).setText(values[i]);
        }
        // The four fields are filled first; then button runs the editor's checks and save with a
        // null view.
        edit.button(null);
    }
}
