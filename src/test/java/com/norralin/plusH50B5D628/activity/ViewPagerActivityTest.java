/*
 * Runs Robolectric tests of ViewPagerActivity, the tabbed screen with one page per child menu. The
 * first test starts the stub PlatformServer, opens MainActivity and clicks a home grid item, then
 * starts ViewPagerActivity from the intent that click produced. It checks the title, the tabs, the
 * pager's current page and each page's loaded address, and that a "baseMenu" extra picks the
 * starting page. It also checks that leaving the home before the reply arrives opens nothing. The
 * second test opens the screen with hand-built extras to check how the title falls back.
 */
package com.norralin.plusH50B5D628.activity;

import static com.norralin.plusH50B5D628.TestSupport.stored;
import static com.norralin.plusH50B5D628.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norralin.plusH50B5D628.MainActivity;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.TestSupport;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.entity.MenuItem;
import com.norralin.plusH50B5D628.util.MyPagerAdpter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest {
    /**
     * Application context, used only to build intents for the screen.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after every test, even a failing one, so state set through TestSupport or Consts in
        // one test is not read by the next.
        TestSupport.reset();
    }

    /** The URL the pager's page loaded. */
    private static String page(ViewPagerActivity activity, int index) {
        // Assumes the pager's adapter is a MyPagerAdpter; the fragment at the index must already
        // have a view, so the pager must have created that page before this is called.
        MyPagerAdpter adapter = (MyPagerAdpter) ((ViewPager) activity.findViewById(R.id.contentViewPager)).getAdapter();
        // The shadow records the last URL passed to the page's WebView, so this is null if the
        // page never loaded anything.
        return shadowOf((WebView) adapter.getItem(index).getView().findViewById(R.id.alarm_web)).getLastLoadedUrl();
    }

    @Test
    public void reportMenuFromTheHomeGridShowsATabAndAPagePerChildMenu() throws Exception {
        // Port 0 lets the stub bind a free port; the real address is read back later through
        // TestSupport.address.
        PlatformServer server = PlatformServer.start(0);
        try {
            MainActivity main = TestSupport.main(server, new Intent());
            // Advances the main looper by 100 ms so the posted work of MainActivity's start runs
            // before the grid is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // the permission requests of the start come first: taken here, so the wait below is for the reply's start
            assertNull(TestSupport.next(main));
            ((RecyclerView) main.findViewById(R.id.newHome_rec)).getLayoutManager().findViewByPosition(14).performClick();
            // The grid click waits on a server reply before it starts anything, so this polls
            // until the started intent is recorded.
            TestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            // Takes the intent off the started queue so later checks on main see only new starts.
            Intent intent = TestSupport.next(main);
            ViewPagerActivity activity = TestSupport.start(ViewPagerActivity.class, intent);

            // The top bar shows the clicked menu's name.
            assertEquals(List.of("平台报表"), texts(activity.findViewById(R.id.topbar_menu)));
            // One tab per child menu, in the order the server sends them.
            assertEquals(List.of("日报", "月报"), texts(activity.findViewById(R.id.tabSegment)));
            ViewPager pager = activity.findViewById(R.id.contentViewPager);
            assertEquals(0, pager.getCurrentItem());
            // Page addresses are the server address, a slash, the stored "versionURL2" value and
            // another slash, with the page file name appended after that.
            String pages = TestSupport.address(server) + "/" + stored("versionURL2") + "/";
            assertEquals(pages + "dayReport.html", page(activity, 0));
            ((ViewGroup) activity.findViewById(R.id.tabSegment)).getChildAt(1).performClick();
            // The tab click only posts the page change; idling runs it and creates the second
            // page's fragment, which page(activity, 1) needs.
            TestSupport.idle();
            assertEquals(1, pager.getCurrentItem());
            assertEquals(pages + "monthReport.html", page(activity, 1));

            // a baseMenu other than the first opens its page
            List<MenuItem> menus = (List<MenuItem>) intent.getSerializableExtra("baseMenus");
            // putExtra changes the same intent and returns it, so this start carries the second
            // child menu as "baseMenu" and the pager must start at index 1.
            activity = TestSupport.start(ViewPagerActivity.class, intent.putExtra("baseMenu", menus.get(1)));
            assertEquals(1, ((ViewPager) activity.findViewById(R.id.contentViewPager)).getCurrentItem());

            // the home left before the child menus arrive: nothing opens, nothing fails
            TestSupport.forgetLastClick();
            ((RecyclerView) main.findViewById(R.id.newHome_rec)).getLayoutManager().findViewByPosition(14).performClick();
            // commitNow removes the home fragment at once, while the reply to the click is still
            // pending.
            main.getSupportFragmentManager().beginTransaction().remove(main.getSupportFragmentManager().getFragments().get(0)).commitNow();
            // The wait ends when no dialog is showing, that is once the pending request has been
            // handled.
            TestSupport.waitUntil(() -> TestSupport.shownDialog() == null);
            // Nothing was started after the home was gone.
            assertEquals(null, TestSupport.next(main));
        } finally {
            // Stops the stub even when an assertion fails, so its port is closed.
            server.stop();
        }
    }

    /** The texts of the screen opened with the extras NewHomeFragment gives for a menu without children. */
    private List<String> screen(String topbarGet) {
        // An empty MenuItem and an empty list stand for a menu that has no children.
        Intent intent = new Intent(app, ViewPagerActivity.class).putExtra("topbarGet", topbarGet)
                .putExtra("baseMenu", new MenuItem()).putExtra("baseMenus", new ArrayList<MenuItem>());
        ViewPagerActivity activity = TestSupport.start(ViewPagerActivity.class, intent);
        // Collects every text on the content view, so a single-element list means the title is the
        // only text shown.
        return texts(activity.findViewById(android.R.id.content));
    }

    @Test
    public void titleIsTheMenuNameOrElseTheCurrentStation() {
        // The station name is the fallback the title should show.
        Consts.fSubname = "滨江变电站";
        assertEquals(List.of("平台报表"), screen("平台报表"));
        // Both null and empty "topbarGet" fall back to the station name.
        assertEquals(List.of("滨江变电站"), screen(null));
        assertEquals(List.of("滨江变电站"), screen(""));
    }
}
