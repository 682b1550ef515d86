package com.norralin.plusH50B5D628;

import static com.norralin.plusH50B5D628.MainActivityTest.assertStarted;
import static com.norralin.plusH50B5D628.MainActivityTest.next;
import static com.norralin.plusH50B5D628.MainActivityTest.param;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.norralin.plusH50B5D628.activity.AlarmWebViewActivityIn;
import com.norralin.plusH50B5D628.fragment.AlarmFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmFragmentTest {
    PlatformServer server;

    @Before
    public void setUp() throws Exception {
        MainActivityTest.before();
        server = PlatformServer.start(0);
    }

    @After
    public void tearDown() {
        MainActivityTest.after();
        server.stop();
    }

    @Test
    public void alarmTabLoadsTheMenuPageWithItsBridge() throws Exception {
        MainActivity main = MainActivityTest.open(server, new Intent());
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
        TestSupport.idle();
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        AlarmFragment fragment = (AlarmFragment) main.getSupportFragmentManager().getFragments().get(1);
        WebView web = fragment.getView().findViewById(R.id.alarm_web);
        assertEquals(TestSupport.address(server) + "/SubstationWEBV2/h5/alarmList.html", shadowOf(web).getLastLoadedUrl());

        AlarmFragment.WebAppInterface bridge = (AlarmFragment.WebAppInterface) shadowOf(web).getJavascriptInterface("android");
        assertEquals("20", bridge.getMenuId());
        assertEquals(param("accessToken"), bridge.getToken());
        assertEquals(param("baseUrl"), bridge.getBaseUrl());
        bridge.goToIn("alarmDetailView.html?jumpId=3");
        Intent in = next(main);
        assertStarted(in, AlarmWebViewActivityIn.class, "alarmDetailView.html?jumpId=3");
        assertEquals("20", in.getStringExtra("menuId"));

        shadowOf(web).getWebViewClient().onReceivedError(web, request(false), ERROR);
        assertEquals(TestSupport.address(server) + "/SubstationWEBV2/h5/alarmList.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onReceivedError(web, request(true), ERROR);
        assertEquals("file:///android_asset/devices/showError.html", shadowOf(web).getLastLoadedUrl());
    }

    private static final WebResourceError ERROR = new WebResourceError() {
        public int getErrorCode() {
            return -2;
        }

        public CharSequence getDescription() {
            return "net::ERR_CONNECTION_REFUSED";
        }
    };

    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("http://127.0.0.1/x");
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }
}
