/*
 * Holds the shared steps of the settings tests. fromMine opens MainActivity, switches to the Mine
 * tab and taps the row whose name the stored "rootMenu" JSON gives for a menu code, then returns
 * the intent that tap started. titles walks a view tree depth-first and gathers the titles of QMUI
 * list rows in screen order.
 */
package com.norralin.plusH50B5D628.settings;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norralin.plusH50B5D628.MainActivity;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.TestSupport;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubs.server.PlatformServer;

/** Helpers of the settings tests: the Mine tab rows and the titles of a list. */
final class Screens {

    private Screens() {
    }

    /** Opens the Mine tab of the logged-in tabs and taps the row of the code; returns the started intent. */
    static Intent fromMine(PlatformServer server, String code) throws IOException {
        MainActivity main = TestSupport.main(server, new Intent());
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        // setCurrentItem only posts the tab change; idling builds the Mine tab before its rows are
        // searched.
        TestSupport.idle();
        String name = null;
        // "rootMenu" is a JSON array of pages, each with a "nodes" array whose entries have
        // "fCode" and "fMenuname". The last match wins, and with no match name stays null.
        for (Object page : JSON.parseArray(TestSupport.stored("rootMenu"))) {
            for (Object node : ((JSONObject) page).getJSONArray("nodes")) {
                if (code.equals(((JSONObject) node).getString("fCode"))) {
                    name = ((JSONObject) node).getString("fMenuname");
                }
            }
        }
        TestSupport.tap(TestSupport.row(main.getWindow().getDecorView(), name));
        // The intent the row tap started, taken off the started queue.
        return TestSupport.next(main);
    }

    /** The titles of the list rows in the view tree. */
    static List<String> titles(View view) {
        List<String> titles = new ArrayList<>();
        // A list row adds its title and its children are not searched; any other group is walked
        // in child order, so titles come out in screen order.
        if (view instanceof QMUICommonListItemView) {
            titles.add(((TextView) view.findViewById(android.R.id.title)).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles.addAll(titles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return titles;
    }
}
