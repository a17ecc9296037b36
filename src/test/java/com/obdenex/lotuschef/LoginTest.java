/*
 * Tests the login screen and the parsing of the server's login reply into a User. Empty fields are
 * refused on the device with a toast and never reach the server. A wrong password keeps the screen
 * open. A right one stores a logged-in User in App and the user name in Preferences. The second
 * test edits a real reply from the server to show which missing keys stop the parsing.
 */
package com.obdenex.lotuschef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.obdenex.lotuschef.activity.LoginActivity;
import com.obdenex.lotuschef.model.User;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import totem.content.Preferences;

/** Log in. */
public class LoginTest extends AppTestBase {

    @Test
    public void emptyFieldsAndWrongPasswordAreRefusedRightOneKeepsTheUser() {
        // The server's session count shows whether a login request reached it.
        int sessions = server.shop.sessions.size();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.login(null);
        assertEquals("请输入用户名！", toast());
        ((EditText) login.findViewById(R.id.user_name)).setText("demo");
        login.login(null);
        assertEquals("请输入密码！", toast());
        assertEquals(sessions, server.shop.sessions.size());

        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.login(null);
        // The wrong-password message comes from the server's reply, so the test waits for it.
        waitFor(() -> toast().startsWith("用户名或密码"));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        login("demo", "123456");
        User user = App.getInstance().getUser(User.class);
        assertTrue(user.isLogin());
        assertEquals(server.shop.users.get(0).role, user.getRole());
        assertEquals("demo", Preferences.getPreferences(RuntimeEnvironment.getApplication()).getString("username", null));
    }

    @Test
    public void userParsingStopsAtTheFirstMissingKey() throws Exception {
        // A reply holding only code, message and privilege does not make a logged-in user.
        assertFalse(new User("{\"code\":1,\"message\":\"m\",\"privilege\":[\"p\"]}").isLogin());

        // The login reply is fetched straight over HTTP with the demo credentials, then edited
        // below.
        URL url = new URL(server.url() + Constant.PATH_LOGIN + "?mobile.username=demo&mobile.password=123456");
        String loginReply = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject reply = new JSONObject(loginReply);
        reply.getJSONObject("interface").remove("修改密码");
        assertFalse(new User(reply.toString()).isLogin());

        reply = new JSONObject(loginReply);
        // Without corp_name the user still counts as logged in, but the role is null, so parsing
        // stopped before reaching it.
        reply.getJSONObject("property").remove("corp_name");
        User user = new User(reply.toString());
        assertTrue(user.isLogin());
        assertNull(user.getRole());
    }
}
