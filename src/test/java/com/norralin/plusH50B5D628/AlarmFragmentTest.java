/*
 * Drives the alarm tab of MainActivity against a PlatformServer started for each test, and checks
 * both the page the tab loads and the "android" JavaScript bridge it exposes. Clicking the second
 * child of the tabs view must move the pager to item 1. That item's fragment is AlarmFragment, and
 * its WebView must load alarmList.html under the server's address. The bridge must report menu id
 * "20" and the stored token and base URL. goToIn must start AlarmWebViewActivityIn with the given
 * page and that menu id.
 */
package com.norralin.plusH50B5D628;

import static com.norralin.plusH50B5D628.MainActivityTest.assertStarted;
import static com.norralin.plusH50B5D628.TestSupport.next;
import static com.norralin.plusH50B5D628.TestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.norralin.plusH50B5D628.activity.AlarmWebViewActivityIn;
import com.norralin.plusH50B5D628.fragment.AlarmFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmFragmentTest {
    PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start(0);
    }

    @After
    public void tearDown() {
        TestSupport.reset();
        server.stop();
    }

    @Test
    public void alarmTabLoadsTheMenuPageWithItsBridge() throws Exception {
        MainActivity main = TestSupport.main(server, new Intent());
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
        TestSupport.idle();
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        AlarmFragment fragment = (AlarmFragment) main.getSupportFragmentManager().getFragments().get(1);
        WebView web = fragment.getView().findViewById(R.id.alarm_web);
        assertEquals(TestSupport.address(server) + "/SubstationWEBV2/h5/alarmList.html", shadowOf(web).getLastLoadedUrl());

        // The bridge is fetched from the WebView by the name "android", the same name
        // OwnPagesWebViewClient keeps for the app's own pages.
        AlarmFragment.WebAppInterface bridge = (AlarmFragment.WebAppInterface) shadowOf(web).getJavascriptInterface("android");
        assertEquals("20", bridge.getMenuId());
        assertEquals(stored("accessToken"), bridge.getToken());
        assertEquals(stored("baseUrl"), bridge.getBaseUrl());
        bridge.goToIn("alarmDetailView.html?jumpId=3");
        Intent in = next(main);
        assertStarted(in, AlarmWebViewActivityIn.class, "alarmDetailView.html?jumpId=3");
        assertEquals("20", in.getStringExtra("menuId"));

        // The two failLoad calls differ only in their flag. With false the list page stays the
        // last loaded URL; with true the asset error page replaces it.
        TestSupport.failLoad(web, false);
        assertEquals(TestSupport.address(server) + "/SubstationWEBV2/h5/alarmList.html", shadowOf(web).getLastLoadedUrl());
        TestSupport.failLoad(web, true);
        assertEquals("file:///android_asset/devices/showError.html", shadowOf(web).getLastLoadedUrl());
        // Last, links to addresses other than the app's own must leave the WebView instead of
        // loading in it.
        TestSupport.assertOtherAddressesOpenOutside(web);
    }
}
