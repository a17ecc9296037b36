/*
 * Walks one Robolectric session from home through my account to system settings, checks its
 * labels, then opens the about page and the message list. The update check runs twice against the
 * fake server: at first only a toast answers, then, with version_name raised, a dialog offers the
 * update and its positive button opens the server's url in a view intent. Last, confirming exdit
 * leads to LoginActivity with CLEAR_TOP set.
 */
package com.obdenex.lotuschef;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.obdenex.lotuschef.activity.AboutActivity;
import com.obdenex.lotuschef.activity.LoginActivity;
import com.obdenex.lotuschef.activity.MainActivity;
import com.obdenex.lotuschef.activity.MessageListActivity;
import com.obdenex.lotuschef.activity.MyAccountActivity;
import com.obdenex.lotuschef.activity.SystemSettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings and about. */
public class SettingsTest extends AppTestBase {

    @Test
    public void versionAboutUpdateCheckAndLogOut() {
        MainActivity home = home();
        home.myAccount(null);
        MyAccountActivity account = next(home, MyAccountActivity.class);
        account.title_set(null);
        SystemSettingsActivity settings = next(account, SystemSettingsActivity.class);
        assertEquals("版本更新  V3.0.0", text(settings, R.id.version_view));
        assertEquals("关于厨房订货", text(settings, R.id.about_title));
        settings.findViewById(R.id.about_title).performClick();
        AboutActivity about = next(settings, AboutActivity.class);
        assertTrue(about.getSupportActionBar() != null);
        assertEquals("厨房订货", text(about, R.id.header_title));
        settings.message(null);
        next(settings, MessageListActivity.class);

        settings.findViewById(R.id.version_view).performClick();
        waitFor(() -> "当前已是最新版本".equals(toast()));
        // 10.0.0 is newer than the 3.0.0 on the version label, so this second check must find an
        // update.
        server.shop.version.put("version_name", "10.0.0");
        settings.update(null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "发现新版本".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("最新版本：10.0.0，是否更新？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        Intent download = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.shop.version.get("url"), download.getDataString());

        settings.exdit(null);
        click(AlertDialog.BUTTON_POSITIVE);
        LoginActivity login = next(settings, LoginActivity.class);
        // Masks out the other flags so that only CLEAR_TOP is checked.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * The dialog's button hands its click to the main looper, so idling runs the listener and any
     * activity start it makes before the caller asserts.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
