/*
 * Static helpers shared by the Robolectric tests: driving the looper, searching view trees,
 * starting screens, logging in, reading push and preference state, and resetting static state. Two
 * static fields tie some of them together. main() keeps the MainActivity controller it started,
 * and updateServer() remembers the original Consts.norralinIpAddress. reset() is the one place
 * that ends the tabs and restores the address, so tests using either should call it when done.
 * main() depends on login() running first, because it reads the baseUrl and accessToken that the
 * login left in preferences.
 */
package com.norralin.plusH50B5D628;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.entity.EventBusCarrier;
import com.norralin.plusH50B5D628.util.ActivityCollectorUtil;
import com.norralin.plusH50B5D628.util.FastClickUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.server.PlatformServer;

/**
 * Shared test helpers: running the main looper until a condition holds (OkHttp answers arrive
 * from other threads), the texts of a view tree, the latest dialog, a session logged in through
 * the app's own login screen against the server stand-in, and clearing the static state that
 * outlives one test.
 */
public final class TestSupport {
    /** A push callback whose answer nobody reads. */
    public static final CommonCallback NONE = answer(new String[1], 0);
    /**
     * Controller of the tabs that main() started, kept so reset() can pause, stop and destroy
     * them; it is null when none are running.
     */
    private static ActivityController<MainActivity> main;
    /**
     * Consts.norralinIpAddress as it was before the first updateServer() call; null means the
     * address is unchanged since the last reset().
     */
    private static String updateServer;

    private TestSupport() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time, not looper time, because answers come from real
        // OkHttp threads; each pass idles the looper so callbacks posted to it can run.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that holds on the last pass still
            // passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep gives other threads time to post work before the next idle.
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
        // Empty TextViews are left out and hints are not read, so an empty field adds nothing to
        // the list.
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
        // Matches the whole text exactly and returns the first match found depth first, whether or
        // not that view is visible.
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

    /** Starts the screen with the intent, which must name a screen of the manifest (null: none). */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        if (intent != null) {
            // resolveActivity returns null when no manifest entry matches the intent, and the test
            // then fails with the screen's name.
            assertNotNull(type.getSimpleName() + " is not declared",
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen by an explicit intent, as Android does for a screen nothing in the app starts. */
    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next started intent, past the system's permission requests, or null. */
    public static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Permission requests appear as started activities with this action; they are skipped so
        // callers get the app's own next screen.
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** The texts of the dialog in front. */
    public static List<String> dialogTexts() {
        // Needs a showing dialog: with none, shownDialog() returns null and this call throws.
        return texts(shownDialog().getWindow().getDecorView());
    }

    /** The list row whose title is the text. */
    public static QMUICommonListItemView row(View root, String title) {
        // Climbs from the view with that title up to the enclosing QMUICommonListItemView. The
        // title must sit inside such a row, or the climb fails with an exception.
        View view = withText(root, title);
        while (!(view instanceof QMUICommonListItemView)) {
            view = (View) view.getParent();
        }
        return (QMUICommonListItemView) view;
    }

    /** Taps as a user does after a pause (FastClickUtil forgets the last tap). */
    public static void tap(View view) {
        // Resets the last tap time first, so taps in quick succession are not dropped as fast
        // clicks.
        forgetLastClick();
        view.performClick();
        idle();
    }

    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Installs an app of the package name, as the user may have. */
    public static void install(String packageName) {
        // Only the package name is filled in before the package is registered with the shadow
        // package manager.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static String stored(String key) {
        // A missing key reads as the empty string; the cast expects a String to have been stored
        // under the key.
        return (String) SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), key, "");
    }

    /** Posts the app's EventBus event and runs what it started. */
    public static void post(String type, Object object) {
        EventBusCarrier carrier = new EventBusCarrier();
        carrier.setEventType(type);
        carrier.setObject(object);
        EventBus.getDefault().post(carrier);
        idle();
    }

    /** Points Consts.norralinIpAddress (update check and error log) at the address until reset(). */
    public static void updateServer(String address) {
        // Only the first call after a reset saves the original, so repeated calls still let
        // reset() restore the real address.
        if (updateServer == null) {
            updateServer = Consts.norralinIpAddress;
        }
        Consts.norralinIpAddress = address;
    }

    /** The web view's page fails to load, in its main frame or in a part of it. */
    public static void failLoad(WebView web, boolean mainFrame) {
        // Only isForMainFrame varies between calls; the URL, method and headers are fixed.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("http://127.0.0.1/x.html");
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return -2;
            }

            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        };
        // Calls the installed client's error callback directly, as a failed load would, without
        // any network access.
        shadowOf(web).getWebViewClient().onReceivedError(web, request, error);
    }

    /** The view keeps the app's pages (assets, the saved ipAddress) and hands another address to the system. */
    public static void assertOtherAddressesOpenOutside(WebView web) {
        // Drains the intents earlier code started from the application, so the intent read later
        // comes from the third URL.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier screens' intents
        }
        WebViewClient client = shadowOf(web).getWebViewClient();
        String own = stored("ipAddress") + "/SubstationWEBV2/h5/next.html";
        // shouldOverrideUrlLoading returning false keeps the page in the view. Returning true
        // means the client took the URL, and the application must then have started ACTION_VIEW
        // with that same URL.
        assertFalse(own, client.shouldOverrideUrlLoading(web, own));
        assertFalse(client.shouldOverrideUrlLoading(web, "file:///android_asset/devices/showError.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://other.example/x.html"));
        Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://other.example/x.html", outside.getDataString());
    }

    /** The push service's aliases and channel state ("on"/"off"), as it reports them. */
    public static List<String> pushState() {
        String[] state = new String[2];
        // The list is read right after the two calls, so it holds only answers from callbacks that
        // ran during them; a slot that was never filled stays null.
        PushServiceFactory.getCloudPushService().listAliases(answer(state, 0));
        PushServiceFactory.getCloudPushService().checkPushChannelStatus(answer(state, 1));
        return Arrays.asList(state);
    }

    /**
     * Writes the success text, or "failed " plus the code, into one slot of the caller's array;
     * NONE writes into a throwaway array.
     */
    private static CommonCallback answer(String[] into, int index) {
        return new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                into[index] = s;
            }

            @Override
            public void onFailed(String code, String message) {
                into[index] = "failed " + code;
            }
        };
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
        // Cleared so the login button press below is not taken as a fast click after an earlier
        // tap.
        forgetLastClick();
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "ipAddress", address(server));
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "indexencryptAll", "true");
        ActivityController<LoginNewActivity> controller = Robolectric.buildActivity(LoginNewActivity.class).setup();
        LoginNewActivity activity = controller.get();
        ((TextView) activity.findViewById(R.id.user_name)).setText(user);
        ((TextView) activity.findViewById(R.id.user_pass)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        Intent[] next = new Intent[1];
        // The lambda keeps the last intent it read. Intents without a component are consumed and
        // skipped until a real screen starts or 10 s pass.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
        // The login screen is destroyed once it has started the next screen; only the returned
        // intent outlives this call.
        controller.pause().stop().destroy();
        return next[0];
    }

    /**
     * Logs in, stores the root menu as SetLanguageActivity does and starts the tabs with the
     * intent's extras; reset() ends them. Their update check goes to a closed port unless the
     * test set an update server.
     */
    public static MainActivity main(PlatformServer server, Intent intent) throws IOException {
        // Unless the test chose an update server, port 1 on the loopback address is used, which
        // keeps the tabs' update check off every real host.
        if (updateServer == null) {
            updateServer("http://127.0.0.1:1");
        }
        login(server, "admin", "admin123");
        // Uses the baseUrl and accessToken that the login stored. The reply's data.rootMenu is
        // then saved as a string under "rootMenu" before MainActivity starts.
        Request request = new Request.Builder().url(stored("baseUrl") + "/getRootMenu?english=0")
                .header("Authorization", stored("accessToken")).build();
        String reply = new OkHttpClient().newCall(request).execute().body().string();
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "rootMenu",
                JSON.parseObject(reply).getJSONObject("data").getString("rootMenu"));
        // setClass keeps the caller's action and extras but points the intent at MainActivity.
        main = Robolectric.buildActivity(MainActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        return main.get();
    }

    /** As after a pause: FastClickUtil (500 ms of wall-clock time per view id) forgets the last tap. */
    public static void forgetLastClick() {
        try {
            // Reads a private static field by reflection, so renaming lastClickTime in
            // FastClickUtil breaks every helper that taps.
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
        // Permits everything except exit, which becomes a SecurityException carrying the status,
        // so the JVM running the tests keeps going.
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
            // Any other status, such as 1, fails here because the message differs from "exit 0".
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally, so code after this call does not run with exit blocked.
            System.setSecurityManager(saved);
        }
    }

    /**
     * Clears what outlives a test in static fields: the tabs main() started, tracked activities
     * and their subscriptions, the last tap, the Consts fields.
     */
    public static void reset() {
        // Destroys the tabs before the tracked-activity list is cleared below.
        if (main != null) {
            main.pause().stop().destroy();
            main = null;
        }
        if (updateServer != null) {
            Consts.norralinIpAddress = updateServer;
            updateServer = null;
        }
        // Puts the Consts fields back to zero, null or false, whatever earlier tests left in them.
        Consts.isDebug = 0;
        Consts.fSubid = null;
        Consts.fSubname = null;
        Consts.hasUpdateUserInfo = false;
        Consts.isChanged = false;
        Consts.netDisConnect = false;
        Consts.showWorkNum = 0;
        Consts.showOrderNum = 0;
        Consts.msgDialog = null;
        forgetLastClick();
        // Iterates over a copy so changes to the tracked list cannot disturb the loop. Each
        // activity is unregistered from the default EventBus so it no longer receives posts from
        // later tests.
        for (Activity activity : new ArrayList<>(ActivityCollectorUtil.mActivityList)) {
            EventBus.getDefault().unregister(activity);
        }
        ActivityCollectorUtil.mActivityList.clear();
    }
}
