/*
 * Robolectric tests that drive MainActivity against a PlatformServer stub and check its bottom
 * tabs, badge counts, push-driven navigation, update dialogs, notification and permission prompts
 * and the back-key exit. Most steps post a named event through TestSupport.post, then read the
 * activity's views, its dialogs or the next started intent, so each assertion observes the effect
 * of one event. Some tests point the stored baseUrl or the update server at a MockWebServer with
 * queued replies to force failure or fallback paths, then read the recorded requests in the order
 * they were sent.
 */
package com.norralin.plusH50B5D628;

import static com.norralin.plusH50B5D628.TestSupport.dialogTexts;
import static com.norralin.plusH50B5D628.TestSupport.next;
import static com.norralin.plusH50B5D628.TestSupport.post;
import static com.norralin.plusH50B5D628.TestSupport.shownDialog;
import static com.norralin.plusH50B5D628.TestSupport.stored;
import static com.norralin.plusH50B5D628.TestSupport.texts;
import static com.norralin.plusH50B5D628.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

import com.norralin.plusH50B5D628.activity.AlarmWebViewActivity;
import com.norralin.plusH50B5D628.activity.AlarmWebViewActivityIn;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Stub backend, started fresh in setUp and stopped in tearDown, so each test sees the same
     * initial data.
     */
    PlatformServer server;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Matches the started intent's target by full class name and its loadUrl extra exactly.
     */
    static void assertStarted(Intent intent, Class<?> type, String loadUrl) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(loadUrl, intent.getStringExtra("loadUrl"));
    }

    /**
     * Flattens the visible texts under the tabs container, so a badge count appears as its own
     * entry right after its tab's label, e.g. [首页, 预警, 5, 我的].
     */
    static List<String> tabs(MainActivity main) {
        return texts(main.findViewById(R.id.tabs));
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port.
        server = PlatformServer.start(0);
    }

    @After
    public void tearDown() {
        // TestSupport is reset before the server stops so shared state set by this test does not
        // reach the next one.
        TestSupport.reset();
        server.stop();
    }

    @Test
    public void tabsFromTheStoredMenuWithBadgeCountsAndTheirFallback() throws Exception {
        MainActivity main = TestSupport.main(server, new Intent());
        // Waits because the menu arrives asynchronously; four entries means three tab labels plus
        // the stub server's alarm badge 5.
        waitUntil(() -> tabs(main).size() == 4);
        assertEquals(Arrays.asList("首页", "预警", "5", "我的"), tabs(main));

        MockWebServer mock = new MockWebServer();
        // Replies are served in queue order: the 500 on the first request makes the activity fall
        // back to a second endpoint, which gets the counts.
        mock.enqueue(new MockResponse().setResponseCode(500));
        mock.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":[{\"count\":4},{\"count\":5}]}"));
        mock.start();
        // Later requests go to the mock, and the /v2 prefix carries through to the paths asserted
        // below.
        SharedPreferencesUtils.setParam(app(), "baseUrl", mock.url("/v2").toString());
        post("refreshBadge", null);
        // The fallback counts 4 and 5 are summed into the badge 9.
        waitUntil(() -> tabs(main).contains("9"));
        assertEquals("/v2/getUnConfirmedEventsNum", mock.takeRequest().getPath());
        RecordedRequest fallback = mock.takeRequest();
        assertEquals("/v2/getUnreadWarningMessage", fallback.getPath());
        // The fallback request must still carry the stored access token as its Authorization
        // header.
        assertEquals(stored("accessToken"), fallback.getHeader("Authorization"));
        mock.shutdown();
    }

    @Test
    public void badgeEventsAndRefresh() throws Exception {
        MainActivity main = TestSupport.main(server, new Intent());
        waitUntil(() -> tabs(main).contains("5"));
        post("showBadge", 7);
        assertEquals(Arrays.asList("首页", "预警", "7", "我的"), tabs(main));
        // A count of 0 removes the badge entry altogether rather than showing 0.
        post("showBadge", 0);
        assertEquals(Arrays.asList("首页", "预警", "我的"), tabs(main));
        post("refreshAlarm", null);
        waitUntil(() -> tabs(main).contains("5"));

        // homeNum sums two static counters: work 2 + order 1 gives the badge 3, inserted after the
        // first tab's label.
        Consts.showWorkNum = 2;
        Consts.showOrderNum = 1;
        post("homeNum", null);
        assertEquals(Arrays.asList("首页", "3", "预警", "5", "我的"), tabs(main));
        // orderNum recomputes the sum, 2 + 4 = 6; after work is set to 0, clearHomeNum leaves 0 +
        // 4 = 4.
        Consts.showOrderNum = 4;
        post("orderNum", null);
        assertEquals("6", tabs(main).get(1));
        Consts.showWorkNum = 0;
        post("clearHomeNum", null);
        assertEquals("4", tabs(main).get(1));
        // With both counters at 0 the home badge disappears and only the alarm badge 5 remains.
        Consts.showOrderNum = 0;
        post("clearOrderNum", null);
        assertEquals(Arrays.asList("首页", "预警", "5", "我的"), tabs(main));
    }

    @Test
    public void pushExtrasAndPushJumpOpenTheAlarmDetail() throws Exception {
        // Push extras on the launch intent open the alarm detail at once, with jumpViewId passed
        // on as jumpId.
        MainActivity main = TestSupport.main(server, new Intent().putExtra("pushType", "alarm").putExtra("jumpViewId", "55"));
        assertStarted(next(main), AlarmWebViewActivityIn.class, "alarmDetailView.html?jumpId=55");

        // The pushType in the JSON picks the screen: alarm and communication open different detail
        // pages keyed by fAlarmeventlogid, while work starts nothing.
        post("pushJump", "{\"pushType\":\"alarm\",\"fAlarmeventlogid\":\"77\"}");
        assertStarted(next(main), AlarmWebViewActivityIn.class, "alarmDetailView.html?jumpId=77");
        post("pushJump", "{\"pushType\":\"communication\",\"fAlarmeventlogid\":\"78\"}");
        assertStarted(next(main), AlarmWebViewActivity.class, "alarmsDetailNew.html?jumpId=78");
        post("pushJump", "{\"pushType\":\"work\",\"fTaskid\":\"9\"}");
        assertNull(next(main));

        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        // An alarm push without an event id starts no activity and switches the pager to page 1
        // instead.
        post("pushJump", "{\"pushType\":\"alarm\"}");
        assertNull(next(main));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void updateCheckPromptsForANewerVersionElseShowsTheUpdateLogOnce() throws Exception {
        TestSupport.updateServer(TestSupport.address(server));
        MainActivity main = TestSupport.main(server, new Intent());
        // Both the dialog and its content are awaited because the version check completes
        // asynchronously.
        waitUntil(() -> shownDialog() != null && dialogTexts().contains("v2.3.0"));
        assertTrue(dialogTexts().contains("修复已知问题"));
        shownDialog().dismiss();

        MockWebServer mock = new MockWebServer();
        // The two queued replies answer the two version requests asserted below, first with
        // version 1.0.0 and then with 2.2.2.
        mock.enqueue(new MockResponse().setBody("{}"));
        mock.enqueue(new MockResponse().setBody("{\"update\":\"No\"}"));
        mock.start();
        // The trailing slash is stripped so the request paths join exactly as asserted.
        TestSupport.updateServer(mock.url("/").toString().replaceAll("/$", ""));
        main.checkApp();
        waitUntil(() -> shownDialog() != null);
        Dialog dialog = shownDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(app().getString(R.string.new_update) + "v.2.2.2"));
        assertEquals("/SubstationWEBV2/sys/getAndroidVersion?version=1.0.0&fId=APP_KEY_PLACEHOLDER", mock.takeRequest().getPath());
        assertEquals("/SubstationWEBV2/sys/getAndroidVersion?version=2.2.2&fId=YOUR_UPDATE_APP_ID_A", mock.takeRequest().getPath());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's dismissal and preference write finish before they are checked.
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        // The default true would be returned if the key were absent, so false proves the click
        // stored it.
        assertEquals(false, SharedPreferencesUtils.getParam(app(), "needShowUpdateLog", true));
        assertFalse(main.new CustomUpdateParser().parseJson("{\"update\":\"No\"}").isHasUpdate());
        assertNull(shownDialog());
        mock.shutdown();
    }

    @Test
    public void notificationPromptAndPermissionRequest() throws Exception {
        // With notifications disabled the activity must show the notifyTip prompt as soon as it
        // starts.
        shadowOf(app().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        MainActivity main = TestSupport.main(server, new Intent());
        Dialog prompt = shownDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains(main.getString(R.string.notifyTip)));

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA)));
        // Every permission is answered with -1, which is PackageManager.PERMISSION_DENIED.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, -1);
        main.onRequestPermissionsResult(0, request.requestedPermissions, denied);
        AlertDialog missing = (AlertDialog) shownDialog();
        assertTrue(texts(missing.getWindow().getDecorView()).contains(main.getString(R.string.notifyMsg)));
        // The positive button of the denial dialog opens this app's details screen in the system
        // settings.
        missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent settings = next(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());

        ((androidx.appcompat.app.AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The notification prompt stays open under the denial dialog; its positive button opens
        // the notification settings for this package.
        Intent notify = next(main);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notify.getAction());
        assertEquals(main.getPackageName(), notify.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        MainActivity main = TestSupport.main(server, new Intent());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only shows the close_app toast.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(main.getString(R.string.close_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press is run inside TestSupport.assertExits, and afterwards the activity is
        // finishing.
        TestSupport.assertExits(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(main.isFinishing());
    }
}
