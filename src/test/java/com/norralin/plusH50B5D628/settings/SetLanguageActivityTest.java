/*
 * Runs Robolectric tests of SetLanguageActivity with the device locale set to Simplified Chinese.
 * choose() picks a language row and checks that only that row is marked. It then saves, waits for
 * the restart of MainActivity with clear-top and clear-task flags, and returns the texts of the
 * restarted Mine tab. The first test switches to English and back, checking the stored setting,
 * the refetched "rootMenu", the Mine tab's labels and the Feedback screen's title. The second test
 * shows that a reply without menus gives the cloud-fail toast and still restarts MainActivity.
 */
package com.norralin.plusH50B5D628.settings;

import static com.norralin.plusH50B5D628.TestSupport.next;
import static com.norralin.plusH50B5D628.TestSupport.row;
import static com.norralin.plusH50B5D628.TestSupport.stored;
import static com.norralin.plusH50B5D628.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norralin.plusH50B5D628.MainActivity;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.TestSupport;
import com.norralin.plusH50B5D628.activity.FeedbackActivity;
import com.norralin.plusH50B5D628.activity.SetLanguageActivity;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import stubs.server.PlatformServer;

/**
 * Fixes the starting locale, so the screens start in Simplified Chinese.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SetLanguageActivityTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private static boolean checked(SetLanguageActivity activity, String language) {
        // A row counts as marked when its widget_frame holds a child view, the marker.
        View accessory = row(activity.getWindow().getDecorView(), language).findViewById(android.R.id.widget_frame);
        return ((ViewGroup) accessory).getChildCount() > 0;
    }

    /** Picks the language on the screen, saves, and returns the texts of the restarted MainActivity's Mine tab. */
    private static List<String> choose(Intent intent, String language, String other) {
        SetLanguageActivity activity = TestSupport.start(SetLanguageActivity.class, intent);
        tap(row(activity.getWindow().getDecorView(), language));
        assertTrue(checked(activity, language));
        assertFalse(checked(activity, other));
        tap(TestSupport.withText(activity.findViewById(R.id.topbar_setLanguage), activity.getString(R.string.save)));
        // A one-element array lets the polling lambda store the intent it found.
        Intent[] started = new Intent[1];
        TestSupport.waitUntil(() -> (started[0] = next(activity)) != null);
        Intent main = started[0];
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The restart uses exactly these two flags, so the old task is cleared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        MainActivity restarted = TestSupport.start(MainActivity.class, main);
        ((ViewPager) restarted.findViewById(R.id.pager)).setCurrentItem(2);
        // Idles after switching to the Mine tab, index 2, so its rows exist before texts are read.
        TestSupport.idle();
        return TestSupport.texts(restarted.getWindow().getDecorView());
    }

    private static String feedbackTitle() {
        // Started without extras, so the title comes only from the saved language.
        FeedbackActivity feedback = TestSupport.start(FeedbackActivity.class);
        return ((TextView) feedback.findViewById(R.id.topbar).findViewById(android.R.id.title)).getText().toString();
    }

    @Test
    public void chosenLanguageRefetchesMenusAndRestartsMain() throws Exception {
        PlatformServer server = PlatformServer.start(0);
        try {
            Intent intent = Screens.fromMine(server, "switchLanguage");
            assertEquals(SetLanguageActivity.class.getName(), intent.getComponent().getClassName());
            // Before any change, the menus are stored in Chinese.
            assertTrue(stored("rootMenu").contains("\"首页\""));

            List<String> texts = choose(intent, "English", "简体中文");
            // English is stored as 1 under "save_language".
            assertEquals(1, SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), "save_language", 0));
            assertTrue(stored("rootMenu").contains("\"Home\""));
            assertTrue(texts.containsAll(Arrays.asList("Home", "Alarms", "Me", "Personal Info", "Log out")));
            assertEquals("Feedback", feedbackTitle());

            // The screen now shows its labels in English, so the Chinese row is found as
            // "Simplified Chinese".
            texts = choose(intent, "Simplified Chinese", "English");
            assertTrue(stored("rootMenu").contains("\"首页\""));
            assertTrue(texts.containsAll(Arrays.asList("首页", "预警", "我的", "个人信息", "退出登录")));
            assertEquals("意见反馈", feedbackTitle());
        } finally {
            server.stop();
        }
    }

    @Test
    public void replyWithoutMenusSaysSoAndStillRestartsMain() throws Exception {
        MockWebServer mock = new MockWebServer();
        // Code "200" with no menu data.
        mock.enqueue(new MockResponse().setBody("{\"code\":\"200\"}"));
        mock.start();
        try {
            SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "baseUrl", mock.url("/api").toString());
            SetLanguageActivity activity = TestSupport.start(SetLanguageActivity.class);
            // Picks Chinese and saves; MainActivity still restarts after the reply, and the
            // cloud-fail toast shows.
            tap(row(activity.getWindow().getDecorView(), "简体中文"));
            tap(TestSupport.withText(activity.findViewById(R.id.topbar_setLanguage), activity.getString(R.string.save)));
            Intent[] started = new Intent[1];
            TestSupport.waitUntil(() -> (started[0] = next(activity)) != null);
            assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
            assertEquals(activity.getString(R.string.cloud_fail), ShadowToast.getTextOfLatestToast());
        } finally {
            mock.shutdown();
        }
    }
}
