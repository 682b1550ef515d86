/*
 * Starts each H5 web screen in Robolectric with a stored server address, page folder and token,
 * then checks three things: which URL its web view loaded, what its "android" bridge returns and
 * which screen it opens next. Further tests cover the error-page fallback, the handling of other
 * addresses and the back key. Server pages are expected at the stored address joined to
 * "versionURL2"; local pages come from the app's assets. The helpers find R.id.webContainer
 * whether it holds a platform WebView or a com.tencent.smtt.sdk.WebView, and unwrap the latter so
 * that Robolectric's ShadowWebView can inspect it.
 */
package com.norralin.plusH50B5D628.activity;

import static com.norralin.plusH50B5D628.TestSupport.post;
import static com.norralin.plusH50B5D628.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.TestSupport;
import com.norralin.plusH50B5D628.util.MultiLanguageUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;


@RunWith(RobolectricTestRunner.class)
public class H5ScreensTest {
    /**
     * Built from the ipAddress and versionURL2 values stored in setUp, joined by slashes; screens
     * that load server pages are expected to put this in front of their relative page name.
     */
    private static final String PAGES = "http://127.0.0.1:9/SubstationWEBV2/h5/";
    private static final String ASSETS = "file:///android_asset/";
    private static final String ERROR_PAGE = ASSETS + "devices/showError.html";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // These three are stored before each test because the screens read them from
        // SharedPreferencesUtils when they start.
        SharedPreferencesUtils.setParam(app, "ipAddress", "http://127.0.0.1:9");
        SharedPreferencesUtils.setParam(app, "versionURL2", "SubstationWEBV2/h5");
        SharedPreferencesUtils.setParam(app, "accessToken", "tok");
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * Takes extras as alternating key/value pairs, for example ("actionUrl", "userReport.html",
     * "menuId", "107") adds two string extras; an odd count fails with an index error on the last
     * key.
     */
    private Intent intent(Class<?> type, String... extras) {
        Intent intent = new Intent(app, type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    private static View web(Activity activity) {
        return activity.findViewById(R.id.webContainer);
    }

    private static ShadowWebView page(Activity activity) {
        View view = web(activity);
        // The X5 view is not an android.webkit.WebView, so its getView() is taken instead and then
        // cast to the platform WebView for shadowOf.
        if (view instanceof com.tencent.smtt.sdk.WebView) {
            view = ((com.tencent.smtt.sdk.WebView) view).getView();
        }
        return shadowOf((WebView) view);
    }

    private static String url(Activity activity) {
        View view = web(activity);
        // Reads getUrl from whichever kind of web view the screen holds; the back test uses it to
        // see where navigation landed.
        return view instanceof WebView ? ((WebView) view).getUrl() : ((com.tencent.smtt.sdk.WebView) view).getUrl();
    }

    private static Object bridge(Activity activity) {
        return page(activity).getJavascriptInterface("android");
    }

    /**
     * Sends a full down-then-up key pair, then idles the looper so that any posted navigation or
     * finish has happened before the assertions.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestSupport.idle();
    }

    @Test
    public void alarmPageOpensItsInnerPageWithTheStoredMenuIdAndShowsTheErrorPage() {
        // The alarm screens take their menu id from the stored "alarmMenuid", not from an extra.
        SharedPreferencesUtils.setParam(app, "alarmMenuid", "20");
        Bundle args = new Bundle();
        args.putString("loadUrl", "alarmsDetailNew.html?jumpId=2");
        AlarmWebViewActivity alarm = start(AlarmWebViewActivity.class, intent(AlarmWebViewActivity.class).putExtras(args));
        // The bundle's "loadUrl" is appended to PAGES unchanged, query string included.
        assertEquals(PAGES + "alarmsDetailNew.html?jumpId=2", page(alarm).getLastLoadedUrl());
        AlarmWebViewActivity.WebAppInterface bridge = (AlarmWebViewActivity.WebAppInterface) bridge(alarm);
        assertEquals("20", bridge.getMenuId());
        assertEquals("tok", bridge.getToken());

        bridge.goToIn("alarmDetailView.html?jumpId=7");
        Intent in = shadowOf(alarm).getNextStartedActivity();
        assertEquals(AlarmWebViewActivityIn.class.getName(), in.getComponent().getClassName());
        // The inner screen is opened with exactly NEW_TASK and CLEAR_TOP and no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, in.getFlags());
        // The stored id changes to "21" before the inner screen starts, yet the inner screen still
        // reports "20", so it does not read the new stored value.
        SharedPreferencesUtils.setParam(app, "alarmMenuid", "21");
        AlarmWebViewActivityIn inner = start(AlarmWebViewActivityIn.class, in);
        assertEquals(PAGES + "alarmDetailView.html?jumpId=7", page(inner).getLastLoadedUrl());
        assertEquals("20", ((AlarmWebViewActivityIn.WebAppInterface) bridge(inner)).getMenuId());

        WebView webView = (WebView) web(alarm);
        // A failed load with the flag false leaves the loaded page in place; only with the flag
        // true does the screen switch to ERROR_PAGE.
        TestSupport.failLoad(webView, false);
        assertEquals(PAGES + "alarmsDetailNew.html?jumpId=2", page(alarm).getLastLoadedUrl());
        TestSupport.failLoad(webView, true);
        assertEquals(ERROR_PAGE, page(alarm).getLastLoadedUrl());
    }

    @Test
    public void alarmCleanRecordRefusesUnsafePathsAndOpensItsInnerPage() throws Exception {
        AlarmCleanRecordActivity record = start(AlarmCleanRecordActivity.class,
                intent(AlarmCleanRecordActivity.class, "actionUrl", "alarmCleanRecord.html?a=../b", "menuId", "109"));
        // A ".." inside the query string does not stop loading; every refused case below puts the
        // problem in the path or the scheme instead.
        assertEquals(PAGES + "alarmCleanRecord.html?a=../b", page(record).getLastLoadedUrl());
        // Each of these actionUrl values must load ERROR_PAGE: missing, climbing with "..",
        // percent-encoded dots, an absolute path, a full URL with a scheme, and a backslash. The
        // value doubles as the assertion message, so a failure names its case.
        for (String unsafe : new String[]{null, "list/../../x.html", "%2e%2e/x.html", "/etc/passwd",
                "http://evil.example/x.html", "a\\b.html"}) {
            Activity refused = start(AlarmCleanRecordActivity.class, intent(AlarmCleanRecordActivity.class, "actionUrl", unsafe));
            assertEquals(unsafe, ERROR_PAGE, page(refused).getLastLoadedUrl());
        }
        // Confirms the error page exists in the assets, so the fallback URL points at a real file.
        assertNotNull(app.getAssets().open("devices/showError.html"));

        ((AlarmCleanRecordActivity.WebAppInterface) bridge(record)).goToIn();
        Intent in = shadowOf(record).getNextStartedActivity();
        assertEquals(AlarmCleanRecordIn.class.getName(), in.getComponent().getClassName());
        assertEquals(PAGES + "alarmCleanInfo.html", page(start(AlarmCleanRecordIn.class, in)).getLastLoadedUrl());
    }

    @Test
    public void userReportRefreshesTheNamedDataOnRefreshEvents() {
        UserReportActivity report = start(UserReportActivity.class,
                intent(UserReportActivity.class, "actionUrl", "userReport.html", "menuId", "107"));
        assertEquals(PAGES + "userReport.html", page(report).getLastLoadedUrl());
        assertEquals("107", ((UserReportActivity.WebAppInterface) bridge(report)).getMenuId());
        // Each label, in Chinese or English, selects one JavaScript refresh function, which runs
        // when the screen loads a "javascript:" URL; a leading number in the label does not
        // prevent the match.
        String[][] cases = {{"1号水浸", "refreshWaterData"}, {"烟感", "refreshSmogData"}, {"Door sensor", "refreshDoorData"},
                {"噪声", "refreshNoiseData"}, {"light", "refreshLightData"}};
        for (String[] c : cases) {
            // post delivers a "refreshData" event carrying the label, and the assertion reads the
            // last URL the view was asked to load.
            post("refreshData", c[0]);
            assertEquals("javascript:" + c[1] + "()", page(report).getLastLoadedUrl());
        }
        // A label that matches no kind, a null label, and an event under another name
        // ("refreshBadge") must all leave the last loaded URL unchanged.
        String before = page(report).getLastLoadedUrl();
        post("refreshData", "温度");
        post("refreshData", null);
        post("refreshBadge", "水浸");
        assertEquals(before, page(report).getLastLoadedUrl());
    }

    @Test
    public void screensExtendingUserReportOpenThePageOfTheirMenu() {
        // Each row holds a screen class, its actionUrl and an optional menuId; the screens given
        // no id must report null through the bridge.
        Object[][] screens = {
                {MeterManageActivity.class, "meterManage.html", null},
                {PatrolRecordActivity.class, "patrolRecord.html", null},
                {DefectManagementActivity.class, "defectManagement.html", null},
                {FileManageActivity.class, "fileManage.html", "106"},
                {EnergySystemActivity.class, "energySystem.html", "112"},
                {H5Activity.class, "graph.html", "117"},
                {PVStationActivity.class, "pvOverview.html", "119"}};
        for (Object[] screen : screens) {
            Intent intent = intent((Class<?>) screen[0], "actionUrl", (String) screen[1]);
            if (screen[2] != null) {
                intent.putExtra("menuId", (String) screen[2]);
            }
            @SuppressWarnings("unchecked")
            Activity activity = start((Class<Activity>) screen[0], intent);
            assertEquals(PAGES + screen[1], page(activity).getLastLoadedUrl());
            // The cast succeeds only if every listed screen exposes UserReportActivity's
            // WebAppInterface.
            assertEquals(screen[2], ((UserReportActivity.WebAppInterface) bridge(activity)).getMenuId());
        }
    }

    @Test
    public void setMsgBridgeStoresReadsAndRemovesItems() {
        SetMsgActivity activity = start(SetMsgActivity.class, intent(SetMsgActivity.class, "actionUrl", "setMsg.html"));
        assertEquals(PAGES + "setMsg.html", page(activity).getLastLoadedUrl());
        SetMsgActivity.WebAppInterface bridge = (SetMsgActivity.WebAppInterface) bridge(activity);
        // setSPItem writes straight into SharedPreferencesUtils. After removeSPItem deletes the
        // key, a read with the default "none" returns "none", while getSPItem returns "".
        bridge.setSPItem("showMsgInApp", "false");
        assertEquals("false", SharedPreferencesUtils.getParam(app, "showMsgInApp", ""));
        assertEquals("false", bridge.getSPItem("showMsgInApp"));
        bridge.removeSPItem("showMsgInApp");
        assertEquals("none", SharedPreferencesUtils.getParam(app, "showMsgInApp", "none"));
        assertEquals("", bridge.getSPItem("showMsgInApp"));
    }

    @Test
    public void versionScreensShowTheirLocalIntroPages() throws Exception {
        // These pages come from the assets rather than from PAGES, so no server address is
        // involved.
        assertEquals(ASSETS + "devices/versionIntroduce.html",
                page(start(VersionHistoryActivity.class)).getLastLoadedUrl());
        assertEquals(ASSETS + "devices/versionFunctionIntro.html",
                page(start(VersionFunctionActivity.class)).getLastLoadedUrl());
        assertNotNull(app.getAssets().open("devices/versionIntroduce.html"));
        assertNotNull(app.getAssets().open("devices/versionFunctionIntro.html"));
    }

    @Test
    public void commonWebviewShowsTheTitledAssetPage() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("loadUrl", "policy.html");
        // topbarInt is a string resource id whose text becomes the title shown in the topbar.
        bundle.putInt("topbarInt", R.string.policy_topbar);
        CommonWebviewActivity activity = start(CommonWebviewActivity.class, intent(CommonWebviewActivity.class).putExtras(bundle));
        assertEquals(ASSETS + "policy.html", page(activity).getLastLoadedUrl());
        assertTrue(TestSupport.texts(activity.findViewById(R.id.topbar)).contains(activity.getString(R.string.policy_topbar)));
        assertNotNull(app.getAssets().open("policy.html"));
    }

    @Test
    public void passwordAndVideoAuthorisationScreensOpenTheirServerPages() {
        ChangePassActivity pass = start(ChangePassActivity.class,
                intent(ChangePassActivity.class, "titleName", "修改密码", "pushType", "changePwd"));
        // pushType names the server page, "changePwd" becoming "changePwd.html", and titleName is
        // shown in the topbar.
        assertEquals(PAGES + "changePwd.html", page(pass).getLastLoadedUrl());
        assertTrue(TestSupport.texts(pass.findViewById(R.id.topbar)).contains("修改密码"));
        assertEquals("tok", ((ChangePassActivity.WebAppInterface) bridge(pass)).getToken());
        EZAccessActivity ez = start(EZAccessActivity.class);
        assertEquals(PAGES + "EZAuth.html", page(ez).getLastLoadedUrl());
        // titled in the app's language: the system's (English here), then the chosen Chinese
        assertTrue(TestSupport.texts(ez.findViewById(R.id.topbar)).contains("Video authorization"));
        // A fresh EZAccessActivity is started after the language is stored, and the title checked
        // is the new screen's, not the first one's.
        SharedPreferencesUtils.setParam(app, "save_language", MultiLanguageUtil.LANGUAGE_CHINESE_SIMPLIFIED);
        assertTrue(TestSupport.texts(start(EZAccessActivity.class).findViewById(R.id.topbar)).contains("视频授权"));
    }

    @Test
    public void bridgedScreensOpenOtherAddressesOutside() throws Exception {
        Bundle alarm = new Bundle();
        alarm.putString("loadUrl", "alarmsDetailNew.html?jumpId=2");
        // Screens that carry a bridge; each must send addresses other than its own server out of
        // the app, as TestSupport.assertOtherAddressesOpenOutside checks.
        Intent[] screens = {intent(AlarmWebViewActivity.class).putExtras(alarm), intent(AlarmWebViewActivityIn.class).putExtras(alarm),
                intent(AlarmCleanRecordActivity.class, "actionUrl", "alarmCleanRecord.html"), intent(AlarmCleanRecordIn.class),
                intent(UserReportActivity.class, "actionUrl", "userReport.html"), intent(SetMsgActivity.class, "actionUrl", "setMsg.html"),
                intent(ChangePassActivity.class, "titleName", "修改密码", "pushType", "changePwd")};
        for (Intent screen : screens) {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(screen.getComponent().getClassName());
            TestSupport.assertOtherAddressesOpenOutside((WebView) web(start(type, screen)));
        }
    }

    @Test
    public void backGoesBackInThePageHistoryThenLeaves() {
        Bundle alarm = new Bundle();
        alarm.putString("loadUrl", "alarmsDetailNew.html?jumpId=2");
        Bundle common = new Bundle();
        common.putString("loadUrl", "policy.html");
        common.putInt("topbarInt", R.string.policy_topbar);
        Object[][] screens = {
                {AlarmWebViewActivity.class, intent(AlarmWebViewActivity.class).putExtras(alarm)},
                {AlarmWebViewActivityIn.class, intent(AlarmWebViewActivityIn.class).putExtras(alarm)},
                {AlarmCleanRecordIn.class, intent(AlarmCleanRecordIn.class)},
                {UserReportActivity.class, intent(UserReportActivity.class, "actionUrl", "userReport.html")},
                {SetMsgActivity.class, intent(SetMsgActivity.class, "actionUrl", "setMsg.html")},
                {VersionHistoryActivity.class, intent(VersionHistoryActivity.class)},
                {VersionFunctionActivity.class, intent(VersionFunctionActivity.class)},
                {CommonWebviewActivity.class, intent(CommonWebviewActivity.class).putExtras(common)}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) screen[0];
            Activity activity = start(type, (Intent) screen[1]);
            String first = page(activity).getLastLoadedUrl();
            // Fakes two history entries, the first page and then PAGES + "next.html". One back
            // press must return to the first page, and the second, with no history left, must
            // finish the screen.
            page(activity).pushEntryToHistory(first);
            page(activity).pushEntryToHistory(PAGES + "next.html");
            back(activity);
            assertFalse(type.getSimpleName(), activity.isFinishing());
            assertEquals(type.getSimpleName(), first, url(activity));
            back(activity);
            assertTrue(type.getSimpleName(), activity.isFinishing());
        }
    }
}
