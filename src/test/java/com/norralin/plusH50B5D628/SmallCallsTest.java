/*
 * Covers small helpers and application setup calls one at a time. These are FastClickUtil's
 * per-view tap window, DrawableBoundsUtil, the dialog library's defaults and NewHomeFragment.copy.
 * They also include MyApplication's crash-report, QbSdk and night-mode setup, and the error-tip
 * text that LauncherActivity builds. The tests share only static state, which tearDown clears, and
 * their files live in a TemporaryFolder that is removed after each test.
 */
package com.norralin.plusH50B5D628;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.kongzue.dialog.util.DialogSettings;
import com.norralin.plusH50B5D628.fragment.NewHomeFragment;
import com.norralin.plusH50B5D628.util.DialogSettingUtil;
import com.norralin.plusH50B5D628.util.DrawableBoundsUtil;
import com.norralin.plusH50B5D628.util.FastClickUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class SmallCallsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void fastClickDrawableBoundsDialogSettingsAndCopy() throws Exception {
        View a = new View(RuntimeEnvironment.getApplication());
        View b = new View(RuntimeEnvironment.getApplication());
        a.setId(11);
        b.setId(12);
        // FastClickUtil remembers one last tap time and view id. The first tap on a passes, and a
        // second tap within 60 s is fast. A tap on b is not fast and replaces the remembered id,
        // so a's next tap passes again. With a 0 ms window, no tap counts as fast.
        assertFalse(FastClickUtil.isFastClick(a, 60000));
        assertTrue(FastClickUtil.isFastClick(a, 60000));
        assertFalse(FastClickUtil.isFastClick(b, 60000));
        assertFalse(FastClickUtil.isFastClick(a, 60000));
        assertFalse(FastClickUtil.isFastClick(a, 0));

        Drawable drawable = new ColorDrawable(0xFF0000FF);
        // setDrawableBounds returns the same drawable, with bounds from (0, 0) to the given width
        // and height.
        assertSame(drawable, DrawableBoundsUtil.setDrawableBounds(drawable, 30, 40));
        assertEquals(new Rect(0, 0, 30, 40), drawable.getBounds());

        // The static settings are set to null first, so the asserted values can only come from
        // initDatas.
        DialogSettings.style = null;
        DialogSettings.theme = null;
        DialogSettingUtil.initDatas();
        assertEquals(DialogSettings.STYLE.STYLE_IOS, DialogSettings.style);
        assertEquals(DialogSettings.THEME.LIGHT, DialogSettings.theme);

        // 3000 bytes from a fixed seed give repeatable content that the copy must reproduce byte
        // for byte.
        byte[] bytes = new byte[3000];
        new Random(1).nextBytes(bytes);
        File src = folder.newFile("src.bin");
        Files.write(src.toPath(), bytes);
        File dst = new File(folder.getRoot(), "dst.bin");
        NewHomeFragment.copy(src, dst);
        assertArrayEquals(bytes, Files.readAllBytes(dst.toPath()));

        // Copying a missing source must not create the destination and must not throw out of copy,
        // or the test would fail.
        File none = new File(folder.getRoot(), "none.bin");
        NewHomeFragment.copy(new File(folder.getRoot(), "missing.bin"), none);
        assertFalse(none.exists());
    }

    @Test
    public void applicationInitsBuglyTbsAndLightMode() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.initBugly();
        // initBugly registers the app id, the channel "myChannel" and the package's version name.
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertEquals("myChannel", CrashReport.getAppChannel());
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, CrashReport.getAppVer());

        // Set to false first, so only initTC can turn it on.
        QbSdk.setDownloadWithoutWifi(false);
        app.initTC();
        assertTrue(QbSdk.getDownloadWithoutWifi());

        // The default night mode is static and outlives the test, so it is saved here and put back
        // in finally.
        int mode = AppCompatDelegate.getDefaultNightMode();
        try {
            // setLightMode turns a forced night mode into MODE_NIGHT_NO, but leaves follow-system
            // as it is.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            app.setLightMode();
            assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            app.setLightMode();
            assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        } finally {
            AppCompatDelegate.setDefaultNightMode(mode);
        }
    }

    @Test
    public void errorTipAppendsTheCodeToTheGenericText() {
        // Consent is stored first so that LauncherActivity starts as it does after the user
        // agreed.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "permission", "yes");
        LauncherActivity activity = TestSupport.start(LauncherActivity.class);
        String text = activity.getString(R.string.call_fail);
        // A code of 0 gives the plain text; any other code is appended in parentheses, so 7 gives
        // the text plus " (7)".
        assertEquals(text, activity.getErrorTip(R.string.call_fail, 0));
        assertEquals(text + " (7)", activity.getErrorTip(R.string.call_fail, 7));
    }
}
