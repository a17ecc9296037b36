/*
 * Robolectric test for the change-password screen reached home → account. It feeds the screen's
 * local checks in order, then an old password the server refuses, then a correct change. Finally
 * it checks on the login screen that only the new password logs in. change fills the three fields
 * and presses the screen's button.
 */
package com.obdenex.lotuschef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.obdenex.lotuschef.activity.LoginActivity;
import com.obdenex.lotuschef.activity.MainActivity;
import com.obdenex.lotuschef.activity.MyAccountActivity;
import com.obdenex.lotuschef.activity.PasswordEditActivity;

import org.junit.Test;

/** Change password. */
public class PasswordEditTest extends AppTestBase {

    @Test
    public void refusesEmptyMismatchAndWrongOldPasswordThenOnlyTheNewOneLogsIn() {
        MainActivity home = home();
        home.myAccount(null);
        MyAccountActivity account = next(home, MyAccountActivity.class);
        account.password_edit(null);
        PasswordEditActivity edit = next(account, PasswordEditActivity.class);
        // Each step fills the fields before the failing one, so exactly one check fails. A blank "
        // " new password counts as missing, and "65432" against "654321" is a mismatch.
        String[][] steps = {{"", "", "", "请输入旧密码！"}, {"123456", " ", "", "请输入新密码！"},
                {"123456", "654321", "", "请再次输入新密码！"}, {"123456", "654321", "65432", "新密码两次输入不一致！"}};
        for (String[] s : steps) {
            change(edit, s[0], s[1], s[2]);
            assertEquals(s[3], toast());
        }
        // This passes the local checks, but the server refuses it. The screen stays open and the
        // stored password is unchanged.
        change(edit, "bad", "654321", "654321");
        waitFor(() -> "旧密码不正确".equals(toast()));
        assertFalse(edit.isFinishing());
        assertEquals("123456", server.shop.users.get(0).password);

        // Success finishes the screen and opens the login screen.
        change(edit, "123456", "654321", "654321");
        waitFor(edit::isFinishing);
        assertEquals("654321", server.shop.users.get(0).password);
        LoginActivity login = next(edit, LoginActivity.class);
        ((EditText) login.findViewById(R.id.user_name)).setText("demo");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        // The old password is refused, shown by a toast prefix, and login stays open.
        login.login(null);
        waitFor(() -> toast().startsWith("用户名或密码"));
        assertFalse(login.isFinishing());
        login("demo", "654321");
    }

    private static void change(PasswordEditActivity edit, String old, String fresh, String again) {
        ((EditText) edit.findViewById(R.id.old_password)).setText(old);
        ((EditText) edit.findViewById(R.id.new_password)).setText(fresh);
        ((EditText) edit.findViewById(R.id.verify_password)).setText(again);
        edit.button(null);
    }
}
