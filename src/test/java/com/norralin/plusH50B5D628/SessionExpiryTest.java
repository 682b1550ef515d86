/*
 * Checks how the app reacts to session codes in server answers. Each request goes through
 * OkHttpUtils to a MockWebServer, and the JSON code decides what appears on the open screens. A
 * 401 shows the login-timeout dialog once on each LauncherActivity, and its OK button starts
 * LoginNewActivity in a fresh task. 600 and 4001 show their own dialogs, and 700 stores the token
 * from the answer. setUp stores consent so LauncherActivity can start, and tearDown clears static
 * state so screens and dialogs do not carry over into the next test.
 */
package com.norralin.plusH50B5D628;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        SharedPreferencesUtils.setParam(app, "permission", "yes");
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
        server.shutdown();
    }

    private LauncherActivity screen() {
        return TestSupport.start(LauncherActivity.class);
    }

    /** Sends one request through OkHttpUtils, as the app's screens do, and waits for its answer. */
    private void call(String json) {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json;charset=utf-8").setBody(json));
        // A one-element array lets the anonymous callback flag that it ran. waitUntil keeps idling
        // the main looper until either callback has run, so an error answer also ends the wait.
        boolean[] done = new boolean[1];
        OkHttpUtils.get().url(server.url("/SubstationWEBV2/v2/getUserInfo").toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                done[0] = true;
            }

            @Override
            public void onResponse(String response, int id) {
                done[0] = true;
            }
        });
        TestSupport.waitUntil(() -> done[0]);
    }

    /**
     * Collects every shown dialog that is still showing and whose view tree holds the message, so
     * several dialogs with the same message are all counted, not only the latest one.
     */
    private static List<AlertDialog> dialogs(String message) {
        List<AlertDialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && TestSupport.texts(dialog.getWindow().getDecorView()).contains(message)) {
                found.add((AlertDialog) dialog);
            }
        }
        return found;
    }

    @Test
    public void expiredSessionShowsOneDialogPerScreenWhoseOkOpensLogin() {
        Activity first = screen();
        Activity second = screen();
        // Two screens and two 401 answers, one of them with a null data field, must give two
        // dialogs in total, one per screen, not four.
        call("{\"code\":401}");
        call("{\"code\":401,\"data\":null}");
        String message = app.getString(R.string.login_outtime);
        List<AlertDialog> shown = dialogs(message);
        assertEquals(2, shown.size());

        // OK on one dialog starts the login screen from whichever screen owned that dialog, so
        // both screens' started intents are checked.
        shown.get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(second).getNextStartedActivity();
        }
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking ignores any other flags on the intent, while requiring both of these to be set.
        assertEquals(flags, next.getFlags() & flags);
        // Only the pressed dialog closes; the other screen's dialog stays open.
        assertEquals(1, dialogs(message).size());
    }

    @Test
    public void otherCodesShowTheirOwnDialogAnd700StoresTheToken() {
        String[][] cases = {{"600", app.getString(R.string.app_outtime)}, {"4001", app.getString(R.string.code_4001)}};
        for (String[] c : cases) {
            // Resetting before each case removes the previous case's screen and dialog, so the
            // count of 1 belongs to this code alone.
            TestSupport.reset();
            screen();
            call("{\"code\":" + c[0] + "}");
            assertEquals(c[0], 1, dialogs(c[1]).size());
        }
        // The 700 answer arrives with the 4001 case's screen still open; it must store the token
        // and must not show the login-timeout dialog.
        call("{\"code\":700,\"token\":\"fresh\"}");
        assertEquals("fresh", SharedPreferencesUtils.getParam(app, "accessToken", ""));
        assertTrue(dialogs(app.getString(R.string.login_outtime)).isEmpty());
    }
}
