package com.norralin.plusH50B5D628.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norralin.plusH50B5D628.MainActivity;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.TestSupport;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import stubs.server.PlatformServer;

/** Helpers of the settings tests: the Mine tab rows, taps past FastClickUtil. */
final class Screens {

    private Screens() {
    }

    static Object pref(String key) {
        return SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), key, "");
    }

    static Object prefBoolean(String key) {
        return SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), key, false);
    }

    /** Logs in, lets MainActivity fetch the root menu, opens its Mine tab and taps the row of the code. */
    static Intent fromMine(PlatformServer server, String code) {
        TestSupport.login(server, "admin", "admin123");
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        first.updateRootMenu();
        TestSupport.waitUntil(() -> !"".equals(pref("rootMenu")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        TestSupport.idle();
        String name = null;
        for (Object page : JSON.parseArray((String) pref("rootMenu"))) {
            for (Object node : ((JSONObject) page).getJSONArray("nodes")) {
                if (code.equals(((JSONObject) node).getString("fCode"))) {
                    name = ((JSONObject) node).getString("fMenuname");
                }
            }
        }
        tap(row(main.getWindow().getDecorView(), name));
        return started(main);
    }

    /** The next started intent aimed at a component (permission requests skipped), or null. */
    static Intent started(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** The list row whose title is the text. */
    static QMUICommonListItemView row(View root, String title) {
        View view = TestSupport.withText(root, title);
        while (!(view instanceof QMUICommonListItemView)) {
            view = (View) view.getParent();
        }
        return (QMUICommonListItemView) view;
    }

    /** Clicks as a user does after a pause (FastClickUtil forgets the last tap). */
    static void tap(View view) {
        TestSupport.forgetLastClick();
        view.performClick();
        TestSupport.idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

}
