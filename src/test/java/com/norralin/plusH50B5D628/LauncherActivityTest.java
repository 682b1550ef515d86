/*
 * Covers the launch screen: the consent dialog on the first run, its three buttons, and the
 * two-second delay before the web home screen opens. Consent is kept as "yes" in the permission
 * preference, and once it is set the dialog is skipped. The main looper's clock is advanced with
 * idleFor, so the delayed start is seen without real waiting. tearDown resets shared state between
 * tests.
 */
package com.norralin.plusH50B5D628;

import static com.norralin.plusH50B5D628.TestSupport.shownDialog;
import static com.norralin.plusH50B5D628.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.norralin.plusH50B5D628.activity.CommonWebviewActivity;
import com.norralin.plusH50B5D628.activity.EnergyWebActivity;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * Finds the view in the dialog whose text matches the string resource, so buttons are picked
     * by their label rather than by id.
     */
    private static void clickInDialog(Dialog dialog, int text) {
        withText(dialog.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(text)).performClick();
    }

    /**
     * Checks that the package's launch intent points at LauncherActivity, then builds that
     * activity from the same intent through its full setup.
     */
    private static LauncherActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    @Test
    public void firstRunAgreeStoresConsentAndOpensTheWebHomeAfterTwoSeconds() {
        LauncherActivity activity = launch();
        Dialog dialog = shownDialog();
        assertNotNull(dialog);

        clickInDialog(dialog, R.string.agree);
        assertEquals("yes", SharedPreferencesUtils.getParam(activity, "permission", ""));
        // Runs the posted work, so the application's handler has acted on the consent before
        // appKey is read.
        TestSupport.idle();
        // MyApplication's handler, what 1, started the push channel with the default key
        assertEquals("YOUR_PUSH_APP_KEY", SharedPreferencesUtils.getParam(activity, "appKey", ""));
        // Nothing has started yet: the next screen waits for the delay.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // Moving the clock two seconds fires the delayed start of EnergyWebActivity and finishes
        // the launcher.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnergyWebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Opens the started screen to check that its WebView loaded the bundled index page.
        EnergyWebActivity web = TestSupport.start(EnergyWebActivity.class, next);
        assertEquals("file:///android_asset/assets/dist/index.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void cancelKeepsTheDialogAndTheThirdButtonOpensTheAgreement() {
        LauncherActivity activity = launch();
        Dialog dialog = shownDialog();

        // Cancel leaves the dialog up, shows please_agree, and leaves permission unset.
        clickInDialog(dialog, R.string.cancel);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.please_agree), ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferencesUtils.getParam(activity, "permission", ""));

        // The agreement button opens CommonWebviewActivity with UserAgree.html, passes the title
        // resource as an int extra, and keeps the dialog showing.
        clickInDialog(dialog, R.string.policyperson_topbar);
        assertTrue(dialog.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("UserAgree.html", next.getStringExtra("loadUrl"));
        assertEquals(R.string.policyperson_topbar, next.getIntExtra("topbarInt", 0));
    }

    @Test
    public void laterRunsSkipTheDialogAndClearTheCache() throws Exception {
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "permission", "yes");
        // A file placed in the cache directory must be gone after a launch with consent already
        // given.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.tmp");
        assertTrue(cached.createNewFile());
        LauncherActivity activity = launch();
        assertNull(shownDialog());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(EnergyWebActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!cached.exists());
    }
}
