/*
 * Runs a Robolectric test of FeedbackActivity opened from the Mine tab. Sending with empty text
 * shows a tip and keeps the screen open. Sending text posts it, shows a success toast and
 * finishes, and the stub server records the text. With the server stopped, sending shows the
 * call-fail tip and the screen stays open.
 */
package com.norralin.plusH50B5D628.settings;

import static com.norralin.plusH50B5D628.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.TestSupport;
import com.norralin.plusH50B5D628.activity.FeedbackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void sendsTheTextAndEmptyTextGivesATip() throws Exception {
        PlatformServer server = PlatformServer.start(0);
        try {
            Intent intent = Screens.fromMine(server, "feedback");
            assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
            FeedbackActivity activity = TestSupport.start(FeedbackActivity.class, intent);
            assertTrue(TestSupport.texts(activity.findViewById(R.id.topbar)).contains(activity.getString(R.string.feedback_title)));
            // With nothing typed, sending only shows the empty tip.
            tap(activity.findViewById(R.id.topbar_right_button));
            assertEquals(activity.getString(R.string.feedback_empty_tip), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());

            ((EditText) activity.findViewById(R.id.feedback_edit)).setText("告警推送太慢");
            tap(activity.findViewById(R.id.topbar_right_button));
            // The send is asynchronous, so this polls until the screen finishes after the reply.
            TestSupport.waitUntil(activity::isFinishing);
            assertEquals(activity.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
            // The stub server records each submitted text; exactly one was sent.
            assertEquals(Arrays.asList("告警推送太慢"), server.advices());

            // The server is stopped so the next send fails; the same intent opens a new screen.
            server.stop();
            FeedbackActivity offline = TestSupport.start(FeedbackActivity.class, intent);
            ((EditText) offline.findViewById(R.id.feedback_edit)).setText("second");
            tap(offline.findViewById(R.id.topbar_right_button));
            TestSupport.waitForToast(offline.getString(R.string.call_fail));
            assertFalse(offline.isFinishing());
        } finally {
            server.stop();
        }
    }
}
