/*
 * Checks the popup shown for a message posted under msgJump: which screen shows it, how the
 * showMsgInApp preference gates it, and where its buttons lead. setUp starts a PlatformServer and
 * MainActivity for each test. tearDown resets shared state, such as the static Consts.msgDialog,
 * and stops the server. Each step posts a message, reads the dialog back through shownDialog,
 * clicks a view in it, then checks what MainActivity started next.
 */
package com.norralin.plusH50B5D628;

import static com.norralin.plusH50B5D628.MainActivityTest.app;
import static com.norralin.plusH50B5D628.MainActivityTest.assertStarted;
import static com.norralin.plusH50B5D628.TestSupport.next;
import static com.norralin.plusH50B5D628.TestSupport.post;
import static com.norralin.plusH50B5D628.TestSupport.shownDialog;
import static com.norralin.plusH50B5D628.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.norralin.plusH50B5D628.activity.AlarmWebViewActivity;
import com.norralin.plusH50B5D628.activity.AlarmWebViewActivityIn;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class InAppMessageTest {
    /**
     * An alarm payload: its fAlarmeventlogid 88 becomes the jumpId in the detail URL that the view
     * button opens.
     */
    static final String ALARM = "{\"pushType\":\"alarm\",\"fAlarmeventlogid\":\"88\",\"title\":\"告警\",\"content\":\"1号变压器超温\"}";
    PlatformServer server;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start(0);
        main = TestSupport.main(server, new Intent());
        // Takes the start left over from opening MainActivity, so the later next(main) checks see
        // only starts made by the dialog.
        next(main);
    }

    @After
    public void tearDown() {
        TestSupport.reset();
        server.stop();
    }

    /**
     * The preference is stored as the string "true" or "false", and the tests switch it between
     * posts.
     */
    private static void show(String setting) {
        SharedPreferencesUtils.setParam(app(), "showMsgInApp", setting);
    }

    @Test
    public void messageOnTheTopScreenOpensTheAlarmDetail() {
        show("true");
        post("msgJump", ALARM);
        Dialog dialog = shownDialog();
        // The dialog's texts read in order: title, content, cancel label, view label.
        assertEquals(Arrays.asList("告警", "1号变压器超温", main.getString(R.string.msg_cancel), main.getString(R.string.msg_view)),
                texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.msg_view).performClick();
        // An alarm type opens AlarmWebViewActivityIn with jumpId=88, and the click clears both the
        // shown dialog and Consts.msgDialog.
        assertStarted(next(main), AlarmWebViewActivityIn.class, "alarmDetailView.html?jumpId=88");
        assertNull(shownDialog());
        assertNull(Consts.msgDialog);

        // A communication type goes to AlarmWebViewActivity at alarmsDetailNew.html instead, and
        // clicking the content text acts like the view button.
        post("msgJump", "{\"pushType\":\"communication\",\"fAlarmeventlogid\":\"5\",\"title\":\"通讯\",\"content\":\"中断\"}");
        shownDialog().findViewById(R.id.msg_content).performClick();
        assertStarted(next(main), AlarmWebViewActivity.class, "alarmsDetailNew.html?jumpId=5");

        post("msgJump", ALARM);
        // Cancel closes the dialog and starts nothing.
        shownDialog().findViewById(R.id.msg_cancel).performClick();
        assertNull(shownDialog());
        assertNull(next(main));
    }

    @Test
    public void onlyTheTopScreenShowsItWhenAllowedAndNeverOverLogin() {
        show("false");
        post("msgJump", ALARM);
        assertNull(shownDialog());
        show("true");
        // With the preference on, a message that has no title is still not shown.
        post("msgJump", "{\"pushType\":\"alarm\",\"fAlarmeventlogid\":\"88\",\"content\":\"无标题\"}");
        assertNull(shownDialog());

        // Puts another screen above MainActivity; the dialog count taken before posting must grow
        // by exactly one.
        ActivityController<AlarmWebViewActivityIn> top = Robolectric.buildActivity(AlarmWebViewActivityIn.class,
                new Intent().putExtra("loadUrl", "alarmList.html")).setup();
        int shown = ShadowDialog.getShownDialogs().size();
        post("msgJump", ALARM);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // The dialog's context may be wrapped, so getBaseContext is followed until an Activity is
        // reached, and that must be the top screen.
        Context owner = shownDialog().getContext();
        while (!(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        assertSame(top.get(), owner);
        top.pause().stop().destroy();

        // With the login screen on top, the message is dropped instead of shown over it.
        ActivityController<LoginNewActivity> login = Robolectric.buildActivity(LoginNewActivity.class).setup();
        post("msgJump", ALARM);
        assertNull(shownDialog());
        login.pause().stop().destroy();
    }
}
