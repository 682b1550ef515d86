/*
 * Runs Robolectric tests of the station overview screens, WatchingActivity and
 * WatchingActivityForPV, against a PlatformServer started fresh for each test. With no station
 * chosen, the overview starts SearchActivity for a result; pick() drives that screen and feeds its
 * result back, and the overview then shows the picked station. Other tests cover pull-to-refresh
 * ending with a reply, with no reply and with an error code, and the map-app chooser and its route
 * intent. They also cover the PV screen's call button with and without a contact. The last test
 * swaps in a MockWebServer to check the request's path, query and token header and the toast for
 * an error code.
 */
package com.norralin.plusH50B5D628.activity;

import static com.norralin.plusH50B5D628.TestSupport.tap;
import static com.norralin.plusH50B5D628.TestSupport.texts;
import static com.norralin.plusH50B5D628.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.TestSupport;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class WatchingActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Replaced before every test and stopped after it, so tests never share a server.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
        TestSupport.reset();
    }

    /** As NewHomeFragment starts it for menu code 345: the menu id as clickId. */
    private WatchingActivity openOverview() {
        // Extras as the home grid gives them: only the menu id, as "clickId" 101.
        return TestSupport.start(WatchingActivity.class, new Intent(app, WatchingActivity.class).putExtra("clickId", 101));
    }

    private static List<String> shown(Activity activity) {
        // Advances the looper 100 ms so posted updates run before the tree's texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return texts(activity.getWindow().getDecorView());
    }

    private static void waitForTitle(Activity activity, String title) {
        // The title is filled in only after the station reply is handled, so this polls rather
        // than reading it once.
        waitUntil(() -> texts(activity.findViewById(R.id.topbar_home)).contains(title));
    }

    /** Picks the named station in the search screen the overview started, and hands its result back. */
    private void pick(Activity overview, String name) {
        // The overview must have started SearchActivity for a result, with request code 1; the
        // intent is read from the shadow, not launched by Android.
        IntentForResult search = shadowOf(overview).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(1, search.requestCode);
        SearchActivity searchActivity = TestSupport.start(SearchActivity.class, search.intent);
        ListView list = searchActivity.findViewById(R.id.station_list);
        // The stub server lists three stations, so the loop below walks exactly those rows once
        // the list has loaded.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(name)) {
                // Every row whose texts contain the name is clicked, so the name should match
                // exactly one station.
                list.performItemClick(row, i, i);
            }
        }
        // Delivers the search screen's result code and intent to the overview as an activity
        // result; it must come after the click, which sets that result.
        shadowOf(overview).receiveResult(search.intent, shadowOf(searchActivity).getResultCode(),
                shadowOf(searchActivity).getResultIntent());
    }

    /** Pulls the screen down as a user does; the refresh spinner shows, then goes once the reply is handled. */
    private static void pullAndWaitForTheSpinnerToGo(Activity activity) {
        // Child 0 of the refresh layout is taken to be the spinner view whose visibility shows the
        // refresh state.
        ViewGroup refresh = activity.findViewById(R.id.refreshLayout);
        View spinner = refresh.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A drag from y 10 down to 400, 390 px in all, in five events 20 ms apart: down, three
        // moves, then up.
        float[] ys = {10, 100, 200, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // obtain takes down time, event time, action, x, y and meta state; every event shares
            // down time t, as one gesture does.
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        }
        // Visible right after release means a refresh started; waiting for GONE proves it also
        // ended.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitUntil(() -> spinner.getVisibility() == View.GONE);
    }

    @Test
    public void withoutStationTheSearchOpensAndThePickedStationIsShown() throws Exception {
        TestSupport.login(server, "admin", "admin123");
        WatchingActivity overview = openOverview();
        // No station is set at this point, so opening the overview goes through the search screen.
        pick(overview, "滨江变电站");
        waitForTitle(overview, "滨江变电站");
        List<String> shown = shown(overview);
        for (String text : new String[]{"滨江区江南大道100号", "2000kVA", "变压器容量", "10kV", "1520kWh", "实时数据", "告警记录"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // Loading the station also stores its "versionURL".
        assertEquals("SubstationWEBV2/h5", SharedPreferencesUtils.getParam(app, "versionURL", ""));

        // Clearing the station makes the next open start the search again; cancelling that search
        // must finish the overview.
        Consts.fSubid = null;
        WatchingActivity left = openOverview();
        IntentForResult search = shadowOf(left).getNextStartedActivityForResult();
        shadowOf(left).receiveResult(search.intent, Activity.RESULT_CANCELED, null);
        assertTrue(left.isFinishing());
    }

    @Test
    public void pullRefreshesAndTheAddressOffersTheInstalledMapApps() throws Exception {
        TestSupport.login(server, "admin", "admin123");
        // With a station already set, the overview loads it directly and starts no search.
        Consts.fSubid = "101";
        WatchingActivity overview = openOverview();
        waitForTitle(overview, "滨江变电站");

        pullAndWaitForTheSpinnerToGo(overview);
        assertTrue(texts(overview.findViewById(R.id.topbar_home)).contains("滨江变电站"));

        View address = overview.findViewById(R.id.addrLL);
        // Clears recorded toasts so the next assertion sees only the toast from this tap.
        ShadowToast.reset();
        tap(address);
        // With no map app installed, the tap only shows a toast.
        assertEquals(overview.getString(R.string.no_map_app), ShadowToast.getTextOfLatestToast());

        // With two map packages installed, the tap shows a list whose first two items are those
        // apps, in this order.
        TestSupport.install("com.baidu.BaiduMap");
        TestSupport.install("com.autonavi.minimap");
        tap(address);
        Dialog menu = TestSupport.shownDialog();
        assertEquals(List.of(overview.getString(R.string.baidu_map), overview.getString(R.string.gaode_map)),
                texts(((AlertDialog) menu).getListView()).subList(0, 2));
        ((AlertDialog) menu).getListView().performItemClick(null, 1, 1);
        // Item 1 picks the second app; its route intent carries the station's latitude, longitude
        // and URL-encoded address, plus this app's package name.
        Intent map = shadowOf(overview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("com.autonavi.minimap", map.getPackage());
        assertEquals("amapuri://route/plan/?dlat=30.2084&dlon=120.2119&dname=" + Uri.encode("滨江区江南大道100号")
                + "&dev=0&t=0&sourceApplication=" + app.getPackageName(), map.getDataString());
    }

    @Test
    public void pvOverviewShowsPowerAndDialsTheContactOrSaysThereIsNone() throws Exception {
        TestSupport.login(server, "admin", "admin123");
        // Station 103 is the PV station, which the stub answers with power and capacity fields.
        Consts.fSubid = "103";
        WatchingActivityForPV pv = TestSupport.start(WatchingActivityForPV.class);
        waitForTitle(pv, "安平光伏电站");
        // realTimePower shows the raw value, with no unit.
        assertEquals("50", ((android.widget.TextView) pv.findViewById(R.id.realTimePower)).getText().toString());
        assertTrue(shown(pv).contains("500kWp"));
        tap(pv.findViewById(R.id.callNum));
        // With no contact number, the call button shows a dialog that says so instead of dialling.
        Dialog none = TestSupport.shownDialog();
        assertTrue(texts(none.getWindow().getDecorView()).contains("未获取到用户手机号"));
        none.dismiss();

        // The top-right button opens the search; the picked station has a contact, so the call
        // button now starts a dial intent.
        tap(pv.findViewById(R.id.topbar_right_button));
        pick(pv, "滨江变电站");
        waitForTitle(pv, "滨江变电站");
        tap(pv.findViewById(R.id.callNum));
        Intent dial = shadowOf(pv).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:057100000001", dial.getDataString());

        // a pull refresh that gets no reply still ends
        server.stop();
        // The server is stopped, so the request fails; the spinner must still go.
        pullAndWaitForTheSpinnerToGo(pv);
    }

    @Test
    public void requestCarriesStationMenuAndTokenAndErrorCodesAreShown() throws Exception {
        // MockWebServer answers requests with the queued replies in order, one per request.
        MockWebServer mock = new MockWebServer();
        mock.enqueue(new MockResponse().setBody("{\"code\":105,\"data\":null}"));
        mock.start();
        try {
            // Every request goes to the mock under /api, with "tok" sent as the token.
            SharedPreferencesUtils.setParam(app, "baseUrl", mock.url("/api").toString());
            SharedPreferencesUtils.setParam(app, "accessToken", "tok");
            Consts.fSubid = "101";
            WatchingActivity overview = openOverview();
            // Blocks until the overview's first request reaches the mock.
            RecordedRequest request = mock.takeRequest();
            assertEquals("/api/getSubinfoVoNew", request.getRequestUrl().encodedPath());
            assertEquals("101", request.getRequestUrl().queryParameter("fSubid"));
            assertEquals("101", request.getRequestUrl().queryParameter("pid"));
            assertEquals("0", request.getRequestUrl().queryParameter("english"));
            // The stored token is sent as the Authorization header.
            assertEquals("tok", request.getHeader("Authorization"));
            // Reply code 105 shows its matching string resource as a toast.
            TestSupport.waitForToast(app.getString(R.string.code_105));

            // a pull refresh answered with an error code still ends
            mock.enqueue(new MockResponse().setBody("{\"code\":105,\"data\":null}"));
            // A second reply is queued because the refresh makes a new request; getting another
            // error code must still end the spinner.
            pullAndWaitForTheSpinnerToGo(overview);
        } finally {
            // Shuts the mock down even when an assertion fails.
            mock.shutdown();
        }
    }
}
