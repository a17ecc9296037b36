/*
 * Starts SplashActivity twice in one test, checking that the guide appears only on the first
 * launch. splash() idles the main looper two seconds and expects nothing started, then one more
 * second and expects the splash finishing, so the splash must end between two and three seconds.
 * On the first run the guide takes two taps without starting anything and opens login on the
 * third; the second run goes straight to login.
 */
package com.obdenex.lotuschef;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.obdenex.lotuschef.activity.LoginActivity;
import com.obdenex.lotuschef.activity.SplashActivity;
import com.obdenex.lotuschef.activity.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's start, from App and SplashActivity through the guide to login. */
public class StartTest extends AppTestBase {

    private SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void firstLaunchShowsGuideThenLoginLaterLaunchesGoStraightToLogin() {
        WelcomeActivity welcome = next(splash(), WelcomeActivity.class);
        ViewGroup content = welcome.findViewById(android.R.id.content);
        for (int page = 0; page < 2; page++) {
            content.getChildAt(0).performClick();
            assertTrue(shadowOf(welcome).getNextStartedActivity() == null);
        }
        content.getChildAt(0).performClick();
        next(welcome, LoginActivity.class);
        assertTrue(welcome.isFinishing());

        next(splash(), LoginActivity.class);
    }
}
