package com.norralin.plusH50B5D628.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.TestSupport;
import com.norralin.plusH50B5D628.util.Base64Util;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class EnergyWebActivityTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void bridgeServesTheLoggedInSession() throws Exception {
        PlatformServer server = PlatformServer.start(0);
        try {
            EnergyWebActivity activity = TestSupport.start(EnergyWebActivity.class, TestSupport.login(server, "admin", "admin123"));
            WebView webView = activity.findViewById(R.id.webview);
            EnergyWebActivity.WebAppInterface bridge =
                    (EnergyWebActivity.WebAppInterface) shadowOf(webView).getJavascriptInterface("android");
            String address = TestSupport.address(server);
            assertEquals(address, bridge.getIpAddress());
            assertEquals(address + "/SubstationWEBV2/v2", bridge.getBaseUrl());
            assertEquals("1", bridge.getUserid());
            assertEquals(SharedPreferencesUtils.getParam(activity, "accessToken", ""), bridge.getToken());
            assertFalse(bridge.getToken().isEmpty());

            bridge.setNewToken("token2");
            assertEquals("token2", bridge.getToken());
            assertEquals("token2", SharedPreferencesUtils.getParam(activity, "accessToken", ""));

            JSONObject login = JSON.parseObject(bridge.getLoginString());
            assertEquals("admin", login.getString("fLoginname"));
            assertEquals("", login.getString("fPassword"));
            assertEquals("android", login.getString("deviceType"));
            assertEquals("127.0.0.1", login.getString("uniqueProjectip"));

            // a remembered password with quotes and backslashes; an address without a port
            SharedPreferencesUtils.setParam(activity, "ipAddress", "https://example.org");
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
            activity.onBackPressed();
            assertEquals(activity.getString(R.string.close_app), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            ShadowToast.reset();
            TestSupport.assertExits(activity::onBackPressed);
            assertNull(ShadowToast.getLatestToast());
        } finally {
            Field pressed = EnergyWebActivity.class.getDeclaredField("mBackKeyPressed");
            pressed.setAccessible(true);
            pressed.setBoolean(null, false);
        }
    }
}
