package com.norralin.plusH50B5D628;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norralin.plusH50B5D628.util.ActivityCollectorUtil;
import com.norralin.plusH50B5D628.util.FastClickUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.PlatformServer;

/**
 * Shared test helpers: running the main looper until a condition holds (OkHttp answers arrive
 * from other threads), the texts of a view tree, the latest dialog, a session logged in through
 * the app's own login screen against the server stand-in, and clearing the static state that
 * outlives one test.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The visible texts of a view tree, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The view whose text is the given one, or null. */
    public static View withText(View view, CharSequence text) {
        if (view instanceof TextView && text.toString().contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The latest dialog when it is showing, else null. */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String address(PlatformServer server) {
        return "http://127.0.0.1:" + server.port();
    }

    /**
     * Logs in as the given user through LoginNewActivity against the server stand-in, after
     * storing the address and login settings as IpAddressActivity does, and returns the intent
     * the login started.
     */
    public static Intent login(PlatformServer server, String user, String password) {
        forgetLastClick();
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "ipAddress", address(server));
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "indexencryptAll", "true");
        ActivityController<LoginNewActivity> controller = Robolectric.buildActivity(LoginNewActivity.class).setup();
        LoginNewActivity activity = controller.get();
        ((TextView) activity.findViewById(R.id.user_name)).setText(user);
        ((TextView) activity.findViewById(R.id.user_pass)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
        controller.pause().stop().destroy();
        return next[0];
    }

    /** As after a pause: FastClickUtil (500 ms of wall-clock time per view id) forgets the last tap. */
    public static void forgetLastClick() {
        try {
            Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the action and asserts that it ends the process with System.exit(0), which is stopped. */
    public static void assertExits(Runnable action) {
        SecurityManager saved = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(saved);
        }
    }

    /** Clears what outlives a test in static fields: tracked activities and their subscriptions, the last tap. */
    public static void reset() {
        forgetLastClick();
        for (Activity activity : new ArrayList<>(ActivityCollectorUtil.mActivityList)) {
            EventBus.getDefault().unregister(activity);
        }
        ActivityCollectorUtil.mActivityList.clear();
    }
}
