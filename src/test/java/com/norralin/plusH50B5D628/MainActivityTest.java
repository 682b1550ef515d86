package com.norralin.plusH50B5D628;

import static com.norralin.plusH50B5D628.TestSupport.shownDialog;
import static com.norralin.plusH50B5D628.TestSupport.texts;
import static com.norralin.plusH50B5D628.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.norralin.plusH50B5D628.activity.AlarmWebViewActivity;
import com.norralin.plusH50B5D628.activity.AlarmWebViewActivityIn;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.entity.EventBusCarrier;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static ActivityController<MainActivity> controller;
    private static String update;
    PlatformServer server;

    /** Points the update check at a closed port; the update test sets its own address. */
    static void before() {
        update = Consts.norralinIpAddress;
        Consts.norralinIpAddress = "http://127.0.0.1:1";
    }

    static void after() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        Consts.norralinIpAddress = update;
        Consts.showWorkNum = 0;
        Consts.showOrderNum = 0;
        Consts.hasUpdateUserInfo = false;
        Consts.netDisConnect = false;
        Consts.msgDialog = null;
        TestSupport.reset();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String param(String key) {
        return (String) SharedPreferencesUtils.getParam(app(), key, "");
    }

    static void post(String type, Object object) {
        EventBusCarrier carrier = new EventBusCarrier();
        carrier.setEventType(type);
        carrier.setObject(object);
        EventBus.getDefault().post(carrier);
        TestSupport.idle();
    }

    /** The next started intent, past the system's permission requests. */
    static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    static void assertStarted(Intent intent, Class<?> type, String loadUrl) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(loadUrl, intent.getStringExtra("loadUrl"));
    }

    /** Logs in through the app, stores the root menu as SetLanguageActivity does, starts the tabs. */
    static MainActivity open(PlatformServer server, Intent intent) throws Exception {
        TestSupport.login(server, "admin", "admin123");
        Request request = new Request.Builder().url(param("baseUrl") + "/getRootMenu?english=0")
                .header("Authorization", param("accessToken")).build();
        String reply = new OkHttpClient().newCall(request).execute().body().string();
        SharedPreferencesUtils.setParam(app(), "rootMenu", JSON.parseObject(reply).getJSONObject("data").getString("rootMenu"));
        controller = Robolectric.buildActivity(MainActivity.class, intent.setClass(app(), MainActivity.class)).setup();
        return controller.get();
    }

    /** The texts of the dialog in front. */
    static List<String> shown() {
        return texts(shownDialog().getWindow().getDecorView());
    }

    static List<String> tabs(MainActivity main) {
        return texts(main.findViewById(R.id.tabs));
    }

    @Before
    public void setUp() throws Exception {
        before();
        server = PlatformServer.start(0);
    }

    @After
    public void tearDown() {
        after();
        server.stop();
    }

    @Test
    public void tabsFromTheStoredMenuWithBadgeCountsAndTheirFallback() throws Exception {
        MainActivity main = open(server, new Intent());
        waitUntil(() -> tabs(main).size() == 4);
        assertEquals(Arrays.asList("首页", "预警", "5", "我的"), tabs(main));

        MockWebServer mock = new MockWebServer();
        mock.enqueue(new MockResponse().setResponseCode(500));
        mock.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":[{\"count\":4},{\"count\":5}]}"));
        mock.start();
        SharedPreferencesUtils.setParam(app(), "baseUrl", mock.url("/v2").toString());
        post("refreshBadge", null);
        waitUntil(() -> tabs(main).contains("9"));
        assertEquals("/v2/getUnConfirmedEventsNum", mock.takeRequest().getPath());
        RecordedRequest fallback = mock.takeRequest();
        assertEquals("/v2/getUnreadWarningMessage", fallback.getPath());
        assertEquals(param("accessToken"), fallback.getHeader("Authorization"));
        mock.shutdown();
    }

    @Test
    public void badgeEventsAndRefresh() throws Exception {
        MainActivity main = open(server, new Intent());
        waitUntil(() -> tabs(main).contains("5"));
        post("showBadge", 7);
        assertEquals(Arrays.asList("首页", "预警", "7", "我的"), tabs(main));
        post("showBadge", 0);
        assertEquals(Arrays.asList("首页", "预警", "我的"), tabs(main));
        post("refreshAlarm", null);
        waitUntil(() -> tabs(main).contains("5"));

        Consts.showWorkNum = 2;
        Consts.showOrderNum = 1;
        post("homeNum", null);
        assertEquals(Arrays.asList("首页", "3", "预警", "5", "我的"), tabs(main));
        Consts.showOrderNum = 4;
        post("orderNum", null);
        assertEquals("6", tabs(main).get(1));
        Consts.showWorkNum = 0;
        post("clearHomeNum", null);
        assertEquals("4", tabs(main).get(1));
        Consts.showOrderNum = 0;
        post("clearOrderNum", null);
        assertEquals(Arrays.asList("首页", "预警", "5", "我的"), tabs(main));
    }

    @Test
    public void pushExtrasAndPushJumpOpenTheAlarmDetail() throws Exception {
        MainActivity main = open(server, new Intent().putExtra("pushType", "alarm").putExtra("jumpViewId", "55"));
        assertStarted(next(main), AlarmWebViewActivityIn.class, "alarmDetailView.html?jumpId=55");

        post("pushJump", "{\"pushType\":\"alarm\",\"fAlarmeventlogid\":\"77\"}");
        assertStarted(next(main), AlarmWebViewActivityIn.class, "alarmDetailView.html?jumpId=77");
        post("pushJump", "{\"pushType\":\"communication\",\"fAlarmeventlogid\":\"78\"}");
        assertStarted(next(main), AlarmWebViewActivity.class, "alarmsDetailNew.html?jumpId=2");
        post("pushJump", "{\"pushType\":\"work\",\"fTaskid\":\"9\"}");
        assertNull(next(main));

        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        post("pushJump", "{\"pushType\":\"alarm\"}");
        assertNull(next(main));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void updateCheckPromptsForANewerVersionElseShowsTheUpdateLogOnce() throws Exception {
        Consts.norralinIpAddress = TestSupport.address(server);
        open(server, new Intent());
        waitUntil(() -> shownDialog() != null && shown().contains("v2.3.0"));
        assertTrue(shown().contains("修复已知问题"));
        shownDialog().dismiss();

        MockWebServer mock = new MockWebServer();
        mock.enqueue(new MockResponse().setBody("{}"));
        mock.enqueue(new MockResponse().setBody("{\"update\":\"No\"}"));
        mock.start();
        Consts.norralinIpAddress = mock.url("/").toString().replaceAll("/$", "");
        controller.get().checkApp();
        waitUntil(() -> shownDialog() != null);
        Dialog dialog = shownDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(app().getString(R.string.new_update) + "v.2.2.2"));
        assertEquals("/SubstationWEBV2/sys/getAndroidVersion?version=1.0.0&fId=APP_KEY_PLACEHOLDER", mock.takeRequest().getPath());
        assertEquals("/SubstationWEBV2/sys/getAndroidVersion?version=2.2.2&fId=YOUR_UPDATE_APP_ID_A", mock.takeRequest().getPath());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        assertEquals(false, SharedPreferencesUtils.getParam(app(), "needShowUpdateLog", true));
        assertFalse(controller.get().new CustomUpdateParser().parseJson("{\"update\":\"No\"}").isHasUpdate());
        assertNull(shownDialog());
        mock.shutdown();
    }

    @Test
    public void notificationPromptAndPermissionRequest() throws Exception {
        shadowOf(app().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        MainActivity main = open(server, new Intent());
        Dialog prompt = shownDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains(main.getString(R.string.notifyTip)));

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA)));
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, -1);
        main.onRequestPermissionsResult(0, request.requestedPermissions, denied);
        AlertDialog missing = (AlertDialog) shownDialog();
        assertTrue(texts(missing.getWindow().getDecorView()).contains(main.getString(R.string.notifyMsg)));
        missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent settings = next(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());

        ((androidx.appcompat.app.AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent notify = next(main);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notify.getAction());
        assertEquals(main.getPackageName(), notify.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        MainActivity main = open(server, new Intent());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(main.getString(R.string.close_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        TestSupport.assertExits(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(main.isFinishing());
    }
}
