/*
 * Robolectric test of the home grid shown by MainActivity. It checks the grid's layout and menu
 * entries, the badges on two cells driven by static counters, and which screen each of the 20
 * cells starts with which extras. describe() turns each started intent into one short line, or "-"
 * when a cell starts nothing, so the whole click sequence can be compared against a single
 * expected list. Finally the cell at position 11 is clicked again after energyLogin is removed, to
 * check that it starts nothing and shows a toast instead.
 */
package com.norralin.plusH50B5D628;

import static com.norralin.plusH50B5D628.MainActivityTest.app;
import static com.norralin.plusH50B5D628.TestSupport.next;
import static com.norralin.plusH50B5D628.TestSupport.texts;
import static com.norralin.plusH50B5D628.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.entity.MenuItem;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class NewHomeFragmentTest {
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

    /**
     * Formats the intent in one of three shapes: a clickId, a paged menu list, or actionUrl with
     * menuId. A missing intent becomes "-".
     */
    private static String describe(Intent intent) {
        if (intent == null) {
            return "-";
        }
        // Drops everything up to the last dot, so only the simple class name is left.
        String name = intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
        if (intent.hasExtra("clickId")) {
            return name + " " + intent.getIntExtra("clickId", 0);
        }
        if (intent.hasExtra("baseMenus")) {
            List<String> pages = new ArrayList<>();
            // The menu list extra is read back as MenuItem objects; its page URLs and the baseMenu
            // id give e.g. "ViewPagerActivity 平台报表 [dayReport.html, monthReport.html] 1151".
            for (MenuItem item : (List<MenuItem>) intent.getSerializableExtra("baseMenus")) {
                pages.add(item.getfActionurl());
            }
            return name + " " + intent.getStringExtra("topbarGet") + " " + pages
                    + " " + ((MenuItem) intent.getSerializableExtra("baseMenu")).getfMenuid();
        }
        // menuId is read as a String here, so a missing extra prints as "null", e.g.
        // "MeterManageActivity meterManage.html null".
        return name + " " + intent.getStringExtra("actionUrl") + " " + intent.getStringExtra("menuId");
    }

    @Test
    public void gridOfMenuCodesOpensEachScreenWithItsExtras() throws Exception {
        MainActivity main = TestSupport.main(server, new Intent());
        // Advancing the main looper by 100 ms lets delayed layout and data posts run before the
        // grid is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView grid = main.findViewById(R.id.newHome_rec);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The top image is capped at half the screen height.
        assertEquals(QMUIDisplayHelper.getScreenHeight(app()) / 2, ((ImageView) main.findViewById(R.id.top_image)).getMaxHeight());
        assertEquals(20, grid.getAdapter().getItemCount());
        assertEquals(Arrays.asList("站点监控", "仪表管理", "待办事项", "巡检记录"), texts(grid).subList(0, 4));
        Consts.showWorkNum = 2;
        Consts.showOrderNum = 1;
        // One orderNum event refreshes both badges: cell 2 shows the work count 2 and cell 15
        // shows the order count 1.
        TestSupport.post("orderNum", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("2", "待办事项"), texts(grid.getLayoutManager().findViewByPosition(2)));
        assertEquals(Arrays.asList("1", "工单"), texts(grid.getLayoutManager().findViewByPosition(15)));

        List<String> opened = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            View cell = grid.getLayoutManager().findViewByPosition(i);
            cell.performClick();
            // The start from cell 14 arrives after the click returns, so the test waits for it
            // before reading.
            if (i == 14) {
                waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            }
            opened.add(describe(next(main)));
        }
        assertEquals(Arrays.asList(
                "WatchingActivity 101",
                "MeterManageActivity meterManage.html null",
                "-",
                "PatrolRecordActivity patrolRecord.html null",
                "DefectManagementActivity defectManagement.html null",
                "FileManageActivity fileManage.html 106",
                "UserReportActivity userReport.html 107",
                "UserReportActivity deviceControl.html 108",
                "AlarmCleanRecordActivity alarmCleanRecord.html 109",
                "UserReportActivity taskPost.html 110",
                "-",
                "EnergySystemActivity energySystem.html 112",
                "-",
                "-",
                "ViewPagerActivity 平台报表 [dayReport.html, monthReport.html] 1151",
                "-",
                "H5Activity graph.html 117",
                "H5Activity userTransformer.html 118",
                "PVStationActivity pvOverview.html 119",
                "PVStationActivity pvStation.html 120"), opened);

        // Without the stored energyLogin the same cell must start nothing and show the
        // missing-login toast.
        SharedPreferencesUtils.remove(app(), "energyLogin");
        grid.getLayoutManager().findViewByPosition(11).performClick();
        assertNull(next(main));
        assertEquals("无法访问，未配置该功能的用户登录信息", ShadowToast.getTextOfLatestToast());
    }
}
