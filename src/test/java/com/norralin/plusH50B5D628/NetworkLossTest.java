/*
 * Robolectric test of MainActivity's reaction to connectivity changes. Losing the network shows a
 * dialog whose positive button opens the system settings, and the first return of a connection
 * closes that dialog and asks once for an alarm refresh. The test registers itself on the default
 * EventBus to count refreshAlarm events. network() swaps the shadowed active network and then
 * sends the connectivity broadcast, so the activity sees each change as the system would deliver
 * it.
 */
package com.norralin.plusH50B5D628;

import static com.norralin.plusH50B5D628.MainActivityTest.app;
import static com.norralin.plusH50B5D628.TestSupport.dialogTexts;
import static com.norralin.plusH50B5D628.TestSupport.next;
import static com.norralin.plusH50B5D628.TestSupport.shownDialog;
import static com.norralin.plusH50B5D628.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.norralin.plusH50B5D628.entity.EventBusCarrier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkLossTest {
    PlatformServer server;
    /**
     * Number of refreshAlarm events received since setUp; other event types are ignored.
     */
    int refreshes;

    @Subscribe
    public void onEvent(EventBusCarrier carrier) {
        if ("refreshAlarm".equals(carrier.getEventType())) {
            refreshes++;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start(0);
        // Registered before the activity starts so no refresh event is missed, and unregistered in
        // tearDown before the reset.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        TestSupport.reset();
        server.stop();
    }

    /** Sets the active network (null: none) and broadcasts the change as the system does. */
    private static void network(NetworkInfo info) {
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        // Only the broadcast makes the activity notice the change; setting the network alone does
        // not notify it.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idle();
    }

    private static NetworkInfo wifi() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void lossShowsTheDialogAndTheReturnRefreshesAlarmsOnce() throws Exception {
        MainActivity main = TestSupport.main(server, new Intent());
        // Drains any intent started during launch so that the next read returns the one the dialog
        // button starts.
        next(main);
        assertNull(shownDialog());
        network(null);
        AlertDialog dialog = (AlertDialog) shownDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.net_error_tip)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("android.settings.SETTINGS", next(main).getAction());
        // Losing the network must not trigger a refresh by itself.
        assertEquals(0, refreshes);

        // A second loss shows the dialog again; the following Wi-Fi return closes it and refreshes
        // exactly once.
        network(null);
        dialog = (AlertDialog) shownDialog();
        network(wifi());
        assertEquals(1, refreshes);
        assertFalse(dialog.isShowing());
        // A repeated connected broadcast without a loss in between adds no refresh.
        network(wifi());
        assertEquals(1, refreshes);

        // An activity that starts with no network at all must show the same dialog during setup;
        // its controller is torn down afterwards.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityController<MainActivity> offline = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        assertTrue(dialogTexts().contains(main.getString(R.string.net_error_tip)));
        offline.pause().stop().destroy();
    }
}
