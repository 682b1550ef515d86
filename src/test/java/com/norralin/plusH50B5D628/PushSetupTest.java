/*
 * Checks how MyApplication brings up push under Robolectric. A start with consent stored writes
 * the app key and secret to preferences, creates notification channel "1", sets notification style
 * 1 and binds the stored alias. Messages sent to the application's handler then bind, clear or
 * reset the alias, turn the channel off and register again. Both tests read results back in two
 * ways: from SharedPreferences through stored(), and from the push service's own reports through
 * pushState(). Each step's effect only shows once the main looper has been run.
 */
package com.norralin.plusH50B5D628;

import static com.norralin.plusH50B5D628.TestSupport.NONE;
import static com.norralin.plusH50B5D628.TestSupport.pushState;
import static com.norralin.plusH50B5D628.TestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PushSetupTest {
    final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    final CloudPushService push = PushServiceFactory.getCloudPushService();

    private void set(String key, String value) {
        SharedPreferencesUtils.setParam(app, key, value);
    }

    /**
     * Sends the bare message code to the application's handler and then drains the main looper, so
     * the assertions that follow see everything the message caused.
     */
    private void handle(int what) {
        MyApplication.getHandler().sendEmptyMessage(what);
        TestSupport.idle();
    }

    private NotificationChannel channel() {
        return app.getSystemService(NotificationManager.class).getNotificationChannel("1");
    }

    @Test
    public void startGatedByConsentOpensTheChannelWithTheNotificationStyle() {
        // Before a start with consent, nothing has stored the key and channel "1" does not exist.
        assertEquals("", stored("appKey"));
        assertNull(channel());

        // Resets style 1 and turns the push channel off before the start, so the assertions below
        // can only pass because onCreate set them again.
        CustomNotificationBuilder.getInstance().setCustomNotification(1, null);
        push.turnOffPushChannel(NONE);
        set("permission", "yes");
        set("aliasID", "127.0.0.1-1");
        app.onCreate();  // a later start, with consent stored
        assertEquals(Arrays.asList("YOUR_PUSH_APP_KEY", "YOUR_PUSH_APP_SECRET"), Arrays.asList(stored("appKey"), stored("appSecret")));
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel().getImportance());
        BasicCustomPushNotification style = CustomNotificationBuilder.getInstance().getCustomNotification(1);
        assertEquals(R.mipmap.ic_launcher_round, style.getStatusBarDrawable());
        assertFalse(style.isBuildWhenAppInForeground());
        assertNotNull(push.getDeviceId());
        // pushState() lists the aliases and then the channel state; the alias stored before
        // onCreate is the one the service binds.
        assertEquals(Arrays.asList("127.0.0.1-1", "on"), pushState());
    }

    @Test
    public void handlerMessagesAddRemoveAliasAndClosePush() {
        push.addAlias("old", NONE);
        set("aliasID", "127.0.0.1-2");
        // Code 4 binds the alias now in preferences, and the list holds only that alias, so "old"
        // is no longer bound.
        handle(4);
        assertEquals("127.0.0.1-2", pushState().get(0));
        // With the aliases cleared directly on the service, code 9 leaves the alias list empty.
        push.removeAlias(null, NONE);
        handle(9);
        assertEquals("", pushState().get(0));
        // Code 3 clears the stored alias as well as the service's alias, and turns the channel
        // off.
        handle(3);
        assertEquals("", stored("aliasID"));
        assertEquals(Arrays.asList("", "off"), pushState());

        set("permission", "yes");
        set("appKey", "key1");
        set("appSecret", "secret1");
        set("aliasID", "127.0.0.1-2");
        // Code 1, with consent and a key already stored, keeps key1/secret1 rather than writing
        // the defaults and creates the channel. It also leaves the alias empty and the channel
        // off.
        handle(1);
        assertEquals(Arrays.asList("key1", "secret1"), Arrays.asList(stored("appKey"), stored("appSecret")));
        assertNotNull(channel());
        assertEquals("", stored("aliasID"));
        assertEquals(Arrays.asList("", "off"), pushState());

        // With the channel deleted and the key and secret removed, code 2 writes the default key
        // again and recreates the channel, still without turning push on.
        app.getSystemService(NotificationManager.class).deleteNotificationChannel("1");
        SharedPreferencesUtils.remove(app, "appKey");
        SharedPreferencesUtils.remove(app, "appSecret");
        handle(2);
        assertEquals("YOUR_PUSH_APP_KEY", stored("appKey"));
        assertNotNull(channel());
        assertEquals(Arrays.asList("", "off"), pushState());
    }
}
