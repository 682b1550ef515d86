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

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import stubs.server.PlatformServer;
import sun.misc.Unsafe;

/** Helpers of the settings tests: the Mine tab rows, taps past FastClickUtil, Retrofit as on Android. */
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

    private static long lastTap;

    /** Clicks once FastClickUtil's 500 ms window (of wall-clock time) has passed since the last tap. */
    static void tap(View view) {
        try {
            Thread.sleep(Math.max(0, lastTap + 520 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        lastTap = System.currentTimeMillis();
        view.performClick();
        TestSupport.idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Retrofit picks its platform by java.vm.name: on the JVM it answers on OkHttp's thread, on Android
     * on the main thread. This puts Retrofit's own Android platform in place until the returned
     * AutoCloseable is closed.
     */
    static AutoCloseable androidRetrofit() throws Exception {
        Field field = Class.forName("retrofit2.Platform").getDeclaredField("PLATFORM");
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        Object base = unsafe.staticFieldBase(field);
        long offset = unsafe.staticFieldOffset(field);
        Object jvm = unsafe.getObject(base, offset);
        Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
        android.setAccessible(true);
        unsafe.putObject(base, offset, android.newInstance());
        return () -> unsafe.putObject(base, offset, jvm);
    }
}
