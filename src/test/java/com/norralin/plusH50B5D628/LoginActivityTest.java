/*
 * Exercises the older login screen, where address, user and password share one form. A successful
 * login stores the session and opens LauncherActivity. The addressList history then stays at ten
 * entries: the oldest is dropped and the new login is appended. Input checks run before any
 * request, which the MockWebServer's zero request count shows. The server's reply codes show up as
 * toasts. tearDown idles the looper, resets shared state and shuts the MockWebServer down.
 */
package com.norralin.plusH50B5D628;

import static com.norralin.plusH50B5D628.TestSupport.dialogTexts;
import static com.norralin.plusH50B5D628.TestSupport.shownDialog;
import static com.norralin.plusH50B5D628.TestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.norralin.plusH50B5D628.util.Base64Util;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Only the second test queues replies on it and starts it.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        TestSupport.idle();
        TestSupport.reset();
        server.shutdown();
    }

    private static void login(LoginActivity activity, String ip, String user, String password) {
        ((EditText) activity.findViewById(R.id.ip_edit)).setText(ip);
        ((EditText) activity.findViewById(R.id.user_edit)).setText(user);
        ((EditText) activity.findViewById(R.id.pass_edit)).setText(password);
        TestSupport.tap(activity.findViewById(R.id.login_button));
    }

    /**
     * One addressList entry under the keys ipAdress, userName and password, with values taken as
     * given, so callers encode them where needed.
     */
    private static String entry(String ip, String user, String password) {
        return JSON.toJSONString(Map.of("ipAdress", ip, "userName", user, "password", password));
    }

    @Test
    public void loginThroughAPlatformWithoutEncryptionStoresTheSessionAndOpensTheLauncher() throws Exception {
        PlatformServer platform = PlatformServer.start(0, true);
        try {
            List<String> history = new ArrayList<>();
            // Ten old entries fill the history, so the new login has to push one out.
            for (int i = 1; i <= 10; i++) {
                history.add(entry("http://old" + i + ".example", "u", ""));
            }
            SharedPreferencesUtils.setParam(app, "addressList", "[" + String.join(",", history) + "]");
            LoginActivity activity = TestSupport.start(LoginActivity.class);
            ((CheckBox) activity.findViewById(R.id.remember_pwd)).setChecked(true);
            // Full-width dots and colon, spaces and a trailing slash must be normalised to the
            // address TestSupport.address gives.
            login(activity, " 127。0。0。1：" + platform.port() + "/", "admin", "admin123");
            TestSupport.waitUntil(activity::isFinishing);

            String address = TestSupport.address(platform);
            assertEquals(LauncherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(address, stored("ipAddress"));
            // Only the token's length is checked, since its value comes from the server.
            assertEquals(32, stored("accessToken").length());
            assertEquals("1", stored("userId"));
            assertEquals(address + "/SubstationWEBV2/v2", stored("baseUrl"));
            assertEquals(Base64Util.encode("admin123"), stored("userPass"));
            JSONArray list = JSON.parseArray(stored("addressList"));
            // Still ten: old1 is gone, old2 is first, and the new login is last, with the Base64
            // password because remember was ticked.
            assertEquals(10, list.size());
            assertEquals("http://old2.example", list.getJSONObject(0).getString("ipAdress"));
            assertEquals(JSON.parseObject(entry(address, "admin", Base64Util.encode("admin123"))), list.getJSONObject(9));
        } finally {
            platform.stop();
        }
    }

    @Test
    public void storedUserHistoryPopupAndTips() throws Exception {
        // The saved address, encoded user and password and the remember flag prefill the form,
        // decoded.
        SharedPreferencesUtils.setParam(app, "ipAddress", "http://saved.example");
        SharedPreferencesUtils.setParam(app, "userName", Base64Util.encode("admin"));
        SharedPreferencesUtils.setParam(app, "userPass", Base64Util.encode("pw"));
        SharedPreferencesUtils.setParam(app, "remPassChecked", true);
        SharedPreferencesUtils.setParam(app, "addressList", "[" + entry("http://a.example", "u1", Base64Util.encode("p1"))
                + "," + entry("http://b.example", "u2", "") + "]");
        LoginActivity activity = TestSupport.start(LoginActivity.class);
        EditText ip = activity.findViewById(R.id.ip_edit);
        EditText user = activity.findViewById(R.id.user_edit);
        EditText pass = activity.findViewById(R.id.pass_edit);
        assertEquals(List.of("http://saved.example", "admin", "pw"),
                List.of(ip.getText().toString(), user.getText().toString(), pass.getText().toString()));
        assertTrue(((CheckBox) activity.findViewById(R.id.remember_pwd)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.showPop).getVisibility());

        activity.findViewById(R.id.showPop).performClick();
        TestSupport.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // Newest first, so position 1 is a.example; picking it fills u1 and the decoded password
        // p1.
        assertEquals("http://b.example", list.getAdapter().getItem(0));
        list.performItemClick(null, 1, 1);
        assertFalse(popup.isShowing());
        assertEquals(List.of("http://a.example", "u1", "p1"),
                List.of(ip.getText().toString(), user.getText().toString(), pass.getText().toString()));

        // A single 101 reply, used only by the last, valid login.
        server.enqueue(new MockResponse().setBody("{\"code\":101}"));
        server.start();
        // An empty address or an empty password gives incomplete_tip, and a trailing dot gives
        // nomatch_tip.
        String[][] cases = {{"", "admin", "pw", activity.getString(R.string.incomplete_tip)},
                {"plant.example", "admin", "", activity.getString(R.string.incomplete_tip)},
                {"plant.example.", "admin", "pw", activity.getString(R.string.nomatch_tip)}};
        for (String[] c : cases) {
            login(activity, c[0], c[1], c[2]);
            assertEquals(List.of(c[3]), dialogTexts());
            shownDialog().dismiss();
        }
        // None of the invalid inputs reached the server.
        assertEquals(0, server.getRequestCount());

        login(activity, "127.0.0.1:" + server.getPort(), "admin", "bad");
        // Code 101 shows its toast, and the screen stays with nothing started.
        TestSupport.waitForToast(activity.getString(R.string.code_101));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
