package com.norralin.plusH50B5D628.settings;

import static com.norralin.plusH50B5D628.TestSupport.next;
import static com.norralin.plusH50B5D628.TestSupport.row;
import static com.norralin.plusH50B5D628.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.TestSupport;
import com.norralin.plusH50B5D628.activity.CommonWebviewActivity;
import com.norralin.plusH50B5D628.activity.VersionActivity;
import com.norralin.plusH50B5D628.activity.VersionFunctionActivity;
import com.norralin.plusH50B5D628.activity.VersionHistoryActivity;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class VersionActivityTest {
    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * Takes the activity's next started intent, asserts its target class, starts that class with
     * the intent and returns the intent for further checks on its extras.
     */
    private static Intent opened(Activity activity, Class<?> type) {
        Intent intent = next(activity);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        TestSupport.start(type.asSubclass(Activity.class), intent);
        return intent;
    }

    /**
     * Calls the first ClickableSpan of the TextView's text directly rather than tapping a
     * position; the text must be a Spanned with at least one such span, else the cast or the [0]
     * throws.
     */
    private static Intent clickLink(VersionActivity activity, int id) {
        TextView link = activity.findViewById(id);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        return opened(activity, CommonWebviewActivity.class);
    }

    @Test
    public void showsVersionAndCopyrightAndOpensItsPages() throws Exception {
        PlatformServer server = PlatformServer.start(0);
        try {
            Intent intent = Screens.fromMine(server, "versionInfo");
            assertEquals(VersionActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(35, intent.getIntExtra("menuId", 0));
            VersionActivity activity = TestSupport.start(VersionActivity.class, intent);
            assertEquals("v.2.2.2", ((TextView) activity.findViewById(R.id.versionText)).getText().toString());
            TextView copyright = activity.findViewById(R.id.copyRight);
            TestSupport.waitUntil(() -> "版权所有 © 2024 变电站运维平台".contentEquals(copyright.getText()));

            tap(row(activity.getWindow().getDecorView(), activity.getString(R.string.VersionIntroduct)));
            // The introduction screen gets no extras at all.
            assertNull(opened(activity, VersionFunctionActivity.class).getExtras());
            tap(row(activity.getWindow().getDecorView(), activity.getString(R.string.UpdateRecord)));
            opened(activity, VersionHistoryActivity.class);
            // The top bar's second right button leads to the same history screen as the
            // UpdateRecord row.
            tap(activity.findViewById(R.id.topbar_right_button2));
            opened(activity, VersionHistoryActivity.class);

            // Each link opens CommonWebviewActivity with the page name in loadUrl and the title's
            // string id, not its text, in topbarInt.
            Intent policy = clickLink(activity, R.id.linkSpan);
            assertEquals("policy.html", policy.getStringExtra("loadUrl"));
            assertEquals(R.string.policy_topbar, policy.getIntExtra("topbarInt", 0));
            Intent agreement = clickLink(activity, R.id.linkSpan2);
            assertEquals("UserAgree.html", agreement.getStringExtra("loadUrl"));
            assertEquals(R.string.policyperson_topbar, agreement.getIntExtra("topbarInt", 0));
        } finally {
            server.stop();
        }
    }

    @Test
    public void updateCheckSaysNoNewVersionOrPromptsDownloadsAndInstalls() throws Exception {
        PlatformServer server = PlatformServer.start(0);
        MockWebServer mock = new MockWebServer();
        try {
            // The first check goes to PlatformServer, whose answer is an optional update: the
            // prompt shows the version with a "v" prefix and its log, and has a negative button.
            TestSupport.updateServer(TestSupport.address(server));
            VersionActivity activity = TestSupport.start(VersionActivity.class);
            String check = activity.getString(R.string.VersionUpdate);
            tap(row(activity.getWindow().getDecorView(), check));
            TestSupport.waitUntil(() -> TestSupport.shownDialog() instanceof AlertDialog);
            AlertDialog prompt = (AlertDialog) TestSupport.shownDialog();
            assertTrue(TestSupport.texts(prompt.getWindow().getDecorView()).contains("v2.3.0"));
            assertTrue(TestSupport.texts(prompt.getWindow().getDecorView()).contains("修复已知问题"));
            prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Lets pending work run so the dismissal has taken effect before isShowing is read.
            TestSupport.idle();
            assertFalse(prompt.isShowing());

            // Three bodies in request order: the second check's "No", the third check's forced
            // "Yes" whose fAppurl points back at this server, and a 2048-byte package for the
            // download.
            mock.start();
            mock.enqueue(new MockResponse().setBody("{\"update\":\"No\"}"));
            mock.enqueue(new MockResponse().setBody("{\"update\":\"Yes\",\"fVersion\":\"3.0.0\",\"fAppurl\":\"" + mock.url("/app.apk")
                    + "\",\"fUpdatelog\":\"log\",\"fTargetsize\":\"0.5M\",\"fConstraints\":\"true\"}"));
            mock.enqueue(new MockResponse().setBody(new Buffer().write(new byte[2048])));
            // mock.url("") ends in "/", which is cut because the app's paths begin with "/", as
            // the recorded path below shows.
            TestSupport.updateServer(mock.url("").toString().replaceAll("/$", ""));
            tap(row(activity.getWindow().getDecorView(), check));
            TestSupport.waitForToast(activity.getString(R.string.no_newVersion));
            // The check sends the running version without the "v." prefix the screen shows, so
            // v.2.2.2 becomes version=2.2.2, along with the fId value.
            assertEquals("/SubstationWEBV2/sys/getAndroidVersion?version=2.2.2&fId=YOUR_UPDATE_APP_ID_A", mock.takeRequest().getPath());

            tap(row(activity.getWindow().getDecorView(), check));
            // A dialog other than the dismissed prompt marks the third check's answer.
            TestSupport.waitUntil(() -> TestSupport.shownDialog() != prompt && TestSupport.shownDialog() != null);
            AlertDialog forced = (AlertDialog) TestSupport.shownDialog();
            assertTrue(TestSupport.texts(forced.getWindow().getDecorView()).contains("v3.0.0"));
            // fConstraints "true" makes the update forced, so the dialog offers no negative
            // button.
            assertFalse(forced.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
            forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The download runs asynchronously, so the install intent is polled for.
            TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The file the install points at holds all 2048 bytes of the body, and
            // needShowUpdateLog has been set.
            assertEquals(2048, new File(install.getData().getPath()).length());
            assertEquals(true, SharedPreferencesUtils.getParam(activity, "needShowUpdateLog", false));
            // Skips the third check's request; the next one must be the download of /app.apk.
            mock.takeRequest();
            assertEquals("/app.apk", mock.takeRequest().getPath());
        } finally {
            // Both servers are released even when an assertion fails.
            mock.shutdown();
            server.stop();
        }
    }
}
