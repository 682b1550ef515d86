/*
 * Drives EnergyWebActivity through the launcher and checks the JavaScript object it registers
 * under the name "android". Before login that object reports no user, and its goToLogin leads
 * through IpAddressActivity and LoginNewActivity against a local PlatformServer. After login it
 * serves the address, base URL, user id, token and a JSON login payload, all taken from
 * SharedPreferencesUtils. A second test checks that two back presses exit. Every test ends with
 * TestSupport.reset, and the back test also clears the static mBackKeyPressed flag.
 */
package com.norralin.plusH50B5D628.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norralin.plusH50B5D628.IpAddressActivity;
import com.norralin.plusH50B5D628.LauncherActivity;
import com.norralin.plusH50B5D628.LoginNewActivity;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.TestSupport;
import com.norralin.plusH50B5D628.util.Base64Util;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class EnergyWebActivityTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * Reads the bridge through Robolectric's shadow of the R.id.webview WebView; the cast fails if
     * the object registered as "android" is of another type.
     */
    private static EnergyWebActivity.WebAppInterface bridge(EnergyWebActivity activity) {
        WebView webView = activity.findViewById(R.id.webview);
        return (EnergyWebActivity.WebAppInterface) shadowOf(webView).getJavascriptInterface("android");
    }

    /** The launcher (agreed) opens the web home after its two seconds. */
    private static EnergyWebActivity fromTheLauncher(Intent intent) {
        LauncherActivity launcher = TestSupport.start(LauncherActivity.class, intent);
        // Advancing the main looper by two seconds releases the launcher's delayed start, so
        // getNextStartedActivity then holds the intent for the web home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return TestSupport.start(EnergyWebActivity.class, shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void bridgeLeadsToTheLoginAndThenServesTheSession() throws Exception {
        // Port 0 lets the stub server take any free port; TestSupport.address(server) supplies the
        // address it ended up on.
        PlatformServer server = PlatformServer.start(0);
        try {
            Context app = RuntimeEnvironment.getApplication();
            // Stores "permission" as "yes" before the launcher starts, the agreed state that
            // fromTheLauncher expects.
            SharedPreferencesUtils.setParam(app, "permission", "yes");
            EnergyWebActivity home = fromTheLauncher(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // With no session stored, the bridge reports an empty user id rather than null.
            assertEquals("", bridge(home).getUserid());
            bridge(home).goToLogin();
            Intent toLogin = shadowOf(home).getNextStartedActivity();
            assertEquals(IpAddressActivity.class.getName(), toLogin.getComponent().getClassName());
            IpAddressActivity ip = TestSupport.start(IpAddressActivity.class, toLogin);
            ((EditText) ip.findViewById(R.id.ipaddress_edit)).setText(TestSupport.address(server));
            ip.findViewById(R.id.save_btn).performClick();
            // Saving the address finishes IpAddressActivity asynchronously, so the test waits for
            // isFinishing before reading the next started activity.
            TestSupport.waitUntil(ip::isFinishing);
            LoginNewActivity loginScreen = TestSupport.start(LoginNewActivity.class, shadowOf(ip).getNextStartedActivity());
            ((EditText) loginScreen.findViewById(R.id.user_name)).setText("admin");
            ((EditText) loginScreen.findViewById(R.id.user_pass)).setText("admin123");
            TestSupport.tap(loginScreen.findViewById(R.id.login_btn));
            TestSupport.waitUntil(loginScreen::isFinishing);
            // The intent started after login goes through the launcher again, so this second home
            // is built from a logged-in session.
            EnergyWebActivity activity = fromTheLauncher(shadowOf(loginScreen).getNextStartedActivity());
            EnergyWebActivity.WebAppInterface bridge = bridge(activity);
            TestSupport.assertOtherAddressesOpenOutside(activity.findViewById(R.id.webview));
            String address = TestSupport.address(server);
            assertEquals(address, bridge.getIpAddress());
            // The base URL is the stored address with "/SubstationWEBV2/v2" appended.
            assertEquals(address + "/SubstationWEBV2/v2", bridge.getBaseUrl());
            assertEquals("1", bridge.getUserid());
            assertEquals(SharedPreferencesUtils.getParam(activity, "accessToken", ""), bridge.getToken());
            assertFalse(bridge.getToken().isEmpty());

            // setNewToken both changes what getToken returns and writes the new value back to
            // "accessToken", as the next two checks show.
            bridge.setNewToken("token2");
            assertEquals("token2", bridge.getToken());
            assertEquals("token2", SharedPreferencesUtils.getParam(activity, "accessToken", ""));

            JSONObject login = JSON.parseObject(bridge.getLoginString());
            assertEquals("admin", login.getString("fLoginname"));
            // Right after login the payload's password is empty, and uniqueProjectip is only the
            // host part of the server address.
            assertEquals("", login.getString("fPassword"));
            assertEquals("android", login.getString("deviceType"));
            assertEquals("127.0.0.1", login.getString("uniqueProjectip"));

            // a remembered password with quotes and backslashes; an address without a port
            SharedPreferencesUtils.setParam(activity, "ipAddress", "https://example.org");
            // The remembered password is stored Base64-encoded; getLoginString must decode it and
            // escape the quote and backslash so that JSON parsing returns the exact text.
            SharedPreferencesUtils.setParam(activity, "userPass", Base64Util.encode("a\"b\\c"));
            login = JSON.parseObject(bridge.getLoginString());
            assertEquals("a\"b\\c", login.getString("fPassword"));
            assertEquals("example.org", login.getString("uniqueProjectip"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void backTwiceLeavesTheApp() throws Exception {
        EnergyWebActivity activity = TestSupport.start(EnergyWebActivity.class, null);
        try {
            // The first press only shows the close_app toast and leaves the activity running.
            activity.onBackPressed();
            assertEquals(activity.getString(R.string.close_app), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            ShadowToast.reset();
            // The second press exits without another toast; assertExits is handed the press to
            // run.
            TestSupport.assertExits(activity::onBackPressed);
            assertNull(ShadowToast.getLatestToast());
        } finally {
            // mBackKeyPressed is static, as setBoolean(null, ...) shows, so it is reset in
            // finally; left true, it would make a later test's first back press exit at once.
            Field pressed = EnergyWebActivity.class.getDeclaredField("mBackKeyPressed");
            pressed.setAccessible(true);
            pressed.setBoolean(null, false);
        }
    }
}
