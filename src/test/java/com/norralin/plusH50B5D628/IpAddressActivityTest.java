/*
 * Drives the server-address screen: typing an address, tapping save, then checking what lands in
 * preferences, which screen opens, and the history popup fed from addressList. Saving waits for a
 * reply from the server before finishing, so saveAndWait polls until the activity is finishing
 * before it reads the started intent. The tests use a PlatformServer, a plain and a TLS
 * MockWebServer linked by a redirect, or no server at all for input that is rejected. tearDown
 * idles the looper and resets shared state, so preferences don't carry over between tests.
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
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norralin.plusH50B5D628.util.Base64Util;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class IpAddressActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestSupport.idle();
        TestSupport.reset();
    }

    /**
     * Callers idle or wait afterwards, because the outcome of the tap can arrive later.
     */
    private static void save(IpAddressActivity activity, String address) {
        ((EditText) activity.findViewById(R.id.ipaddress_edit)).setText(address);
        activity.findViewById(R.id.save_btn).performClick();
    }

    /**
     * Blocks until the save has been handled and the screen is finishing, then returns the one
     * intent it started, or null.
     */
    private Intent saveAndWait(IpAddressActivity activity, String address) {
        save(activity, address);
        TestSupport.waitUntil(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String history(String... entries) {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < entries.length; i += 3) {
            out.append(i > 0 ? "," : "").append(JSON.toJSONString(Map.of("ipAdress", entries[i],
                    "userName", Base64Util.encode(entries[i + 1]), "password", entries[i + 2])));
        }
        return out.append("]").toString();
    }

    @Test
    public void normalisedAddressIsSavedWithTheServerSettingsThenLoginOpens() throws Exception {
        PlatformServer server = PlatformServer.start(0);
        try {
            SharedPreferencesUtils.setParam(app, "addressList", history("http://other.example", "u1", ""));
            SharedPreferencesUtils.setParam(app, "userName", Base64Util.encode("u1"));
            SharedPreferencesUtils.setParam(app, "userPass", Base64Util.encode("p1"));
            IpAddressActivity activity = TestSupport.start(IpAddressActivity.class);
            Intent next = saveAndWait(activity, " 127。0。0。1：" + server.port() + "/");

            assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            // Masking compares only NEW_TASK and CLEAR_TOP, so other flags on the intent don't
            // matter.
            assertEquals(flags, next.getFlags() & flags);
            assertEquals("http://127.0.0.1:" + server.port(), stored("ipAddress"));
            // indexencryptAll, loginImgUrl and the platform name in loginInfo come from the
            // settings the PlatformServer returns.
            assertEquals("true", stored("indexencryptAll"));
            assertEquals("SubstationWEBV2/loginImg", stored("loginImgUrl"));
            assertEquals("变电站运维平台", JSON.parseObject(stored("loginInfo")).getString("platformName"));
            // Saving an address wipes the user name and password stored before the screen opened.
            assertEquals("", stored("userName"));
            assertEquals("", stored("userPass"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void emptyAndMalformedAddressesGiveTheirTips() {
        IpAddressActivity activity = TestSupport.start(IpAddressActivity.class);
        // Each case pairs an input with the single tip it must raise: empty gives incomplete_tip,
        // while a trailing dot or a non-numeric port gives nomatch_tip.
        String[][] cases = {{"", activity.getString(R.string.incomplete_tip)},
                {"plant.example.", activity.getString(R.string.nomatch_tip)},
                {"plant:port", activity.getString(R.string.nomatch_tip)}};
        for (String[] c : cases) {
            save(activity, c[0]);
            TestSupport.idle();
            // The input is the assertion message, so a failure names its case.
            assertEquals(c[0], List.of(c[1]), dialogTexts());
            // The tip is closed so the next case starts with no dialog showing.
            shownDialog().dismiss();
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // Rejected input is never saved, so ipAddress stays empty.
        assertEquals("", stored("ipAddress"));
    }

    @Test
    public void addressIsSavedAsHttpsWhenTheReplyCameOverHttps() throws Exception {
        // Loads the test certificate into a key manager so the secure MockWebServer can serve TLS.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(getClass().getResourceAsStream("/localhost.p12"), "changeit".toCharArray());
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        MockWebServer secure = new MockWebServer();
        MockWebServer plain = new MockWebServer();
        secure.useHttps(tls.getSocketFactory(), false);
        secure.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"data\":{\"indexencryptAll\":\"false\",\"imgURL\":\"i\"}}"));
        secure.start();
        // The plain server answers 301 with the HTTPS settings URL, so the request follows it to
        // the secure server, which answers once.
        plain.enqueue(new MockResponse().setResponseCode(301)
                .setHeader("Location", "https://127.0.0.1:" + secure.getPort() + "/SubstationWEBV2/main/getAppIndexSets"));
        plain.start();
        // the app's Retrofit client trusts the JVM's trust store: point it at the test certificate
        Map<String, String> trust = Map.of("javax.net.ssl.trustStore", Paths.get(getClass().getResource("/localhost.p12").toURI()).toString(),
                "javax.net.ssl.trustStorePassword", "changeit", "javax.net.ssl.trustStoreType", "PKCS12");
        // Snapshot of the system properties, so the trust-store settings can be put back in
        // finally.
        Properties saved = (Properties) System.getProperties().clone();
        trust.forEach(System::setProperty);
        try {
            saveAndWait(TestSupport.start(IpAddressActivity.class), "127.0.0.1:" + plain.getPort());
            assertEquals(1, secure.getRequestCount());
            // Only the scheme follows the HTTPS reply; host and port stay those of the typed plain
            // server, and indexencryptAll is the secure server's "false".
            assertEquals("https://127.0.0.1:" + plain.getPort(), stored("ipAddress"));
            assertEquals("false", stored("indexencryptAll"));
        } finally {
            // For each changed key, compute restores the saved value, or removes the key when the
            // snapshot had none, because a null result deletes it.
            trust.keySet().forEach(k -> System.getProperties().compute(k, (key, value) -> saved.get(key)));
            plain.shutdown();
            secure.shutdown();
        }
    }

    @Test
    public void historyPopupWithTwoAddressesElseTheFormatTip() {
        // Two entries: a.example with an encoded password, and b.example with an empty one.
        SharedPreferencesUtils.setParam(app, "addressList",
                history("http://a.example", "u1", Base64Util.encode("p1"), "http://b.example:81", "u2", ""));
        IpAddressActivity activity = TestSupport.start(IpAddressActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.showPop).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.showPopTip).getVisibility());
        EditText edit = activity.findViewById(R.id.ipaddress_edit);

        activity.findViewById(R.id.showPop).performClick();
        TestSupport.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // The popup lists the newest entry first, the reverse of the stored order.
        assertEquals("http://b.example:81", list.getAdapter().getItem(0));
        assertEquals("http://a.example", list.getAdapter().getItem(1));
        // Picking position 1 closes the popup, fills in a.example and stores that entry's user
        // name and password as they were kept.
        list.performItemClick(null, 1, 1);
        assertFalse(popup.isShowing());
        assertEquals("http://a.example", edit.getText().toString());
        assertEquals(Base64Util.encode("u1"), stored("userName"));
        assertEquals(Base64Util.encode("p1"), stored("userPass"));

        // With a single stored address the history arrow is hidden, and the tip view opens a popup
        // with address examples instead.
        SharedPreferencesUtils.setParam(app, "addressList", history("http://a.example", "u1", ""));
        activity = TestSupport.start(IpAddressActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.showPop).getVisibility());
        activity.findViewById(R.id.showPopTip).performClick();
        TestSupport.idle();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("域名示例：www.xxxxx.cn\nIP示例：203.0.113.10:8090", ((TextView) popup.getContentView()).getText().toString());
    }
}
