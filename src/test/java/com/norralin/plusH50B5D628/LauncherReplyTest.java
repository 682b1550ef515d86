/*
 * Feeds server replies straight into LauncherActivity.getSuccessResponse, then checks the stored
 * settings, the latest toast and which screen starts. setUp marks consent as given, stores a base
 * ipAddress and an old rootMenu, and points the server address at port 1 on 127.0.0.1. The reply
 * text passed in each test then decides the outcome. Every reply runs on a newly started launcher,
 * with the toast history cleared first.
 */
package com.norralin.plusH50B5D628;

import static com.norralin.plusH50B5D628.TestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherReplyTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SharedPreferencesUtils.setParam(app, "permission", "yes");
        SharedPreferencesUtils.setParam(app, "ipAddress", "http://10.0.0.5:8080");
        SharedPreferencesUtils.setParam(app, "rootMenu", "old");
        TestSupport.updateServer("http://127.0.0.1:1");
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * The common reply fields without rootMenu; tests append a rootMenu variant to see how the
     * menu picks the target screen.
     */
    private static final String DATA = "\"messPushConfig\":{\"messageAndroidKey\":\"k1\",\"messageAndroidSecret\":\"s1\"},"
            + "\"webAPIInfo\":{\"fVersion\":\"v3\"},\"trajectoryConfig\":\"true\",\"versionURL\":\"u1\",\"versionURL2\":\"u2\","
            + "\"versionURL3\":\"u3\",\"versionURL4\":\"u4\",\"newToken\":\"tok2\",\"iconUrl\":\"icons\"";

    /** Runs the reply on a new launcher screen; returns the started screen's class name, or null. */
    private String reply(String response, String expire) {
        LauncherActivity activity = TestSupport.start(LauncherActivity.class);
        ShadowToast.reset();
        // The intent passed here is the screen to open when the reply is accepted.
        activity.getSuccessResponse(response, expire, new Intent(app, MainActivity.class));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Starting a screen and finishing always go together, and one reply never starts more than
        // one screen.
        assertEquals(next != null, activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void okReplyStoresTheSettingsAndStartsTheIntent() {
        assertEquals(MainActivity.class.getName(),
                reply("{\"code\":\"200\",\"data\":{" + DATA + ",\"rootMenu\":[{\"fCode\":\"homePage\"}]}}", ""));
        assertEquals("http://10.0.0.5:8080/SubstationWEBV2/v3", stored("baseUrl"));
        assertEquals("v3", stored("H5_version"));
        assertEquals("k1", stored("appKey"));
        assertEquals("s1", stored("appSecret"));
        assertEquals("true", stored("trackOption"));
        assertEquals("u1u2u3u4", stored("versionURL") + stored("versionURL2") + stored("versionURL3") + stored("versionURL4"));
        assertEquals("tok2", stored("accessToken"));
        assertEquals("icons", stored("iconUrl"));
        assertEquals("[{\"fCode\":\"homePage\"}]", stored("rootMenu"));
    }

    @Test
    public void missingMenuGoesToLoginAndKeepsTheStoredMenu() {
        // No rootMenu, the string "null" and an empty array all count as no menu. Each opens login
        // with noMenuSetting and keeps the old menu, even with a numeric code 200.
        for (String menu : new String[]{"", ",\"rootMenu\":\"null\"", ",\"rootMenu\":[]"}) {
            assertEquals(menu, LoginNewActivity.class.getName(), reply("{\"code\":200,\"data\":{" + DATA + menu + "}}", ""));
            assertEquals(app.getString(R.string.noMenuSetting), ShadowToast.getTextOfLatestToast());
            assertEquals("old", stored("rootMenu"));
        }
    }

    @Test
    public void otherCodesShowTheirTipAndGoOnStayOrGoToLogin() {
        String error = "{\"code\":5000,\"data\":{\"stackTrace\":\"boom\"}}";
        // Code 5000 goes to login when expire is empty, but to the given MainActivity intent when
        // expire is "1".
        assertEquals(LoginNewActivity.class.getName(), reply(error, ""));
        assertEquals(app.getString(R.string.code_5000), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), reply(error, "1"));
        // 401, 600 and 4001 each show the string named code_ plus the code, and start nothing.
        for (String code : new String[]{"401", "600", "4001"}) {
            assertNull(code, reply("{\"code\":" + code + "}", ""));
            assertEquals(app.getString(app.getResources().getIdentifier("code_" + code, "string", app.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
        }
        // 101 shows its tip but still goes on to MainActivity.
        assertEquals(MainActivity.class.getName(), reply("{\"code\":101}", ""));
        assertEquals(app.getString(R.string.code_101), ShadowToast.getTextOfLatestToast());

        // Unparsable text, or a 200 reply missing the expected data fields, shows json_exception,
        // goes on to MainActivity, and leaves baseUrl unset.
        assertEquals(MainActivity.class.getName(), reply("not json", ""));
        assertEquals(app.getString(R.string.json_exception), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), reply("{\"code\":200,\"data\":{\"webAPIInfo\":{\"fVersion\":\"v9\"}}}", ""));
        assertEquals(app.getString(R.string.json_exception), ShadowToast.getTextOfLatestToast());
        assertEquals("", stored("baseUrl"));
    }
}
