package com.norralin.plusH50B5D628.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.TestSupport;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.entity.MenuItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** The title bar texts of the screen opened with the extras NewHomeFragment gives for menu code 359. */
    private List<String> title(String topbarGet) {
        MenuItem menu = new MenuItem();
        menu.setfMenuname("日报");
        ArrayList<MenuItem> menus = new ArrayList<>(List.of(menu));
        Intent intent = new Intent(app, ViewPagerActivity.class)
                .putExtra("topbarGet", topbarGet).putExtra("baseMenu", menu).putExtra("baseMenus", menus);
        ViewPagerActivity activity = TestSupport.start(ViewPagerActivity.class, intent);
        return TestSupport.texts(activity.findViewById(R.id.topbar_menu));
    }

    @Test
    public void titleIsTheMenuNameOrElseTheCurrentStation() {
        Consts.fSubname = "滨江变电站";
        assertEquals(List.of("平台报表"), title("平台报表"));
        assertEquals(List.of("滨江变电站"), title(null));
        assertEquals(List.of("滨江变电站"), title(""));
    }
}
