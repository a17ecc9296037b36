package com.obdenex.lotuschef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenex.lotuschef.activity.LoginActivity;
import com.obdenex.lotuschef.activity.MainActivity;
import com.obdenex.lotuschef.activity.SupplierListActivity;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Starts the shop server replacement once per test class and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() {
        server = ShopServer.start();
        System.setProperty("server.url", server.url());
    }

    /** GlobalData outlives a test in Robolectric's sandbox: each test starts with none stored. */
    @Before
    public void forgetGlobalData() {
        GlobalData data = GlobalData.getInstance();
        data.setSupplier(null);
        data.setDefaultAddress(null);
        data.setCartItemCount(0);
        data.cartActivity = null;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the server's reply arrived), at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** The activity that the given one started last, checked to be of the expected class, then started. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Logs in and confirms the preselected supplier, through the real screens. */
    protected static SupplierListActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.login(null);
        waitFor(login::isFinishing);
        SupplierListActivity suppliers = next(login, SupplierListActivity.class);
        ListView list = suppliers.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        return suppliers;
    }

    /** Logs in as the demo user and confirms the preselected supplier: the home screen. */
    protected static MainActivity home() {
        SupplierListActivity suppliers = login("demo", "123456");
        suppliers.button(null);
        return next(suppliers, MainActivity.class);
    }

    /** The text of the view with this id inside root: a screen's or a list row's. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The list's row at this position, as its adapter builds it. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
