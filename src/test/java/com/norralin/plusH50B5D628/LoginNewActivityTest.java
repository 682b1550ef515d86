/*
 * Tests the newer login screen, reached through IpAddressActivity. Saving the address fetches the
 * settings that set the page name, logo and background. Logging in posts a form, stores the
 * session and opens LauncherActivity. For the error cases a MockWebServer with a dispatcher
 * records each login form into forms and answers from replies in order; the other tests use a
 * PlatformServer. Replies are handled on other threads, so the tests wait on conditions, toasts or
 * the blocking form queue rather than idling once. tearDown idles, resets shared state and shuts
 * the mock server down.
 */
package com.norralin.plusH50B5D628;

import static com.norralin.plusH50B5D628.TestSupport.dialogTexts;
import static com.norralin.plusH50B5D628.TestSupport.shownDialog;
import static com.norralin.plusH50B5D628.TestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.norralin.plusH50B5D628.util.Base64Util;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginNewActivityTest {
    /**
     * Login-page settings: encryption on, an image path, and one platform whose name, icon and
     * background the page shows.
     */
    private static final String SETTINGS = "{\"code\":\"200\",\"data\":{\"indexencryptAll\":\"true\",\"imgURL\":\"img\",\"appIndexSets\":"
            + "[{\"platformName\":\"站A\",\"icon\":\"i.png\",\"backgroundImg\":\"b.png\"}]}}";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Thread-safe queues, because the dispatcher runs on the server's thread while the test thread
     * adds replies and polls forms.
     */
    private final Queue<MockResponse> replies = new ConcurrentLinkedQueue<>();
    private final BlockingQueue<Map<String, String>> forms = new LinkedBlockingQueue<>();
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        TestSupport.idle();
        TestSupport.reset();
        server.shutdown();
    }

    /** A MockWebServer with the login-page settings, 404 for pictures, and the queued login replies. */
    private String mock() throws Exception {
        // Routes by path. The settings prefix gets SETTINGS, the exact login path records the form
        // and takes the next queued reply, and anything else, such as picture requests, gets 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/SubstationWEBV2/main/getAppIndexSets")) {
                    return new MockResponse().setBody(SETTINGS);
                } else if (request.getPath().equals("/SubstationWEBV2/user/login")) {
                    forms.add(APIServiceTest.form(request));
                    return replies.poll();
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getPort();
    }

    /** Saves the address through IpAddressActivity and opens the login screen it starts. */
    private LoginNewActivity openThroughServerScreen(String address) {
        // Waits for the save to finish, then starts the login screen from the exact intent that
        // save produced.
        IpAddressActivity ip = TestSupport.start(IpAddressActivity.class);
        ((EditText) ip.findViewById(R.id.ipaddress_edit)).setText(address);
        ip.findViewById(R.id.save_btn).performClick();
        TestSupport.waitUntil(ip::isFinishing);
        return TestSupport.start(LoginNewActivity.class, shadowOf(ip).getNextStartedActivity());
    }

    /**
     * The reply is queued before the tap, so it is ready when the request arrives. null queues
     * nothing, an empty string queues a 500, and any other text becomes the body. The user name is
     * always admin.
     */
    private void login(LoginNewActivity activity, String password, String reply) {
        if (reply != null) {
            replies.add(reply.isEmpty() ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(reply));
        }
        ((EditText) activity.findViewById(R.id.user_name)).setText("admin");
        ((EditText) activity.findViewById(R.id.user_pass)).setText(password);
        TestSupport.tap(activity.findViewById(R.id.login_btn));
    }

    /**
     * Waits for a dialog that contains the tip, then dismisses it so a later wait can't match the
     * old dialog.
     */
    private static void waitForTip(LoginNewActivity activity, int text) {
        TestSupport.waitUntil(() -> shownDialog() != null && dialogTexts().contains(activity.getString(text)));
        shownDialog().dismiss();
    }

    /** The colour at the middle of the picture the view shows, 0 when it shows no loaded picture. */
    private static int colour(LoginNewActivity activity, int id) {
        Drawable drawable = ((ImageView) activity.findViewById(id)).getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loginPageShowsTheServerNameIconAndBackground() throws Exception {
        PlatformServer platform = PlatformServer.start(0);
        try {
            LoginNewActivity activity = openThroughServerScreen(TestSupport.address(platform).substring(7));
            assertEquals("变电站运维平台", ((TextView) activity.findViewById(R.id.login_appname)).getText().toString());
            // the stand-in's placeholders: an orange logo, a green background
            TestSupport.waitUntil(() -> colour(activity, R.id.login_logo) == 0xFFF57C00 && colour(activity, R.id.back_image) == 0xFF2E7D32);
        } finally {
            platform.stop();
        }
    }

    @Test
    public void loginStoresTheSessionAndOpensTheLauncher() throws Exception {
        PlatformServer platform = PlatformServer.start(0);
        try {
            String address = TestSupport.address(platform);
            List<Map<String, String>> history = new ArrayList<>();
            // Five old entries; after the login the list is still five, with old1 dropped and the
            // new entry last.
            for (int i = 1; i <= 5; i++) {
                history.add(Map.of("ipAdress", "http://old" + i + ".example", "userName", "dQ==", "password", ""));
            }
            SharedPreferencesUtils.setParam(app, "addressList", JSON.toJSONString(history));
            SharedPreferencesUtils.setParam(app, "appKey", "demoPushKey");
            LoginNewActivity activity = openThroughServerScreen(address.substring(7));
            // Saving the address already stored the platform's indexencryptAll before the login
            // screen opened.
            assertEquals("true", stored("indexencryptAll"));
            ((CheckBox) activity.findViewById(R.id.remember_pwd)).setChecked(true);
            // null queues no mock reply, since this login goes to the PlatformServer.
            login(activity, "admin123", null);
            TestSupport.waitUntil(activity::isFinishing);

            assertEquals(LauncherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(32, stored("accessToken").length());
            assertEquals(address + "/SubstationWEBV2/v2", stored("baseUrl"));
            assertEquals("1", stored("userId"));
            assertEquals(Base64Util.encode("admin"), stored("userName"));
            assertEquals(Base64Util.encode("admin123"), stored("userPass"));
            assertTrue((Boolean) SharedPreferencesUtils.getParam(app, "remPassChecked", false));
            JSONArray list = JSON.parseArray(stored("addressList"));
            assertEquals(5, list.size());
            assertEquals("http://old2.example", list.getJSONObject(0).getString("ipAdress"));
            assertEquals(Map.of("ipAdress", address, "userName", Base64Util.encode("admin"), "password", Base64Util.encode("admin123")),
                    list.getJSONObject(4).getInnerMap());
            assertEquals("127.0.0.1-1", TestSupport.pushState().get(0));

            // unticked at a later login: the saved password goes and is not filled in again
            LoginNewActivity again = TestSupport.start(LoginNewActivity.class);
            assertEquals("admin123", ((EditText) again.findViewById(R.id.user_pass)).getText().toString());
            ((CheckBox) again.findViewById(R.id.remember_pwd)).setChecked(false);
            login(again, "admin123", null);
            TestSupport.waitUntil(again::isFinishing);
            // Unticking remember clears the stored password, so a new login screen opens with an
            // empty password field.
            assertEquals("", stored("userPass"));
            assertEquals("", ((EditText) TestSupport.start(LoginNewActivity.class).findViewById(R.id.user_pass)).getText().toString());
        } finally {
            platform.stop();
        }
    }

    @Test
    public void otherRepliesEmptyFieldsAndFailuresGiveTips() throws Exception {
        TestSupport.updateServer("http://127.0.0.1:1");
        LoginNewActivity activity = openThroughServerScreen(mock());
        login(activity, "secret", "{\"code\":101}");
        // With indexencryptAll true, the password goes through AESCBCUtil.encrypt, and
        // uniqueProjectip is the bare host. poll waits up to five seconds for the dispatcher to
        // record the form.
        assertEquals(Map.of("fLoginname", "admin", "fPassword", AESCBCUtil.encrypt("secret"), "deviceType", "android",
                "uniqueProjectip", "127.0.0.1"), forms.poll(5, TimeUnit.SECONDS));
        TestSupport.waitForToast(activity.getString(R.string.code_101));

        // With encryption off, the password is sent as typed.
        SharedPreferencesUtils.setParam(app, "indexencryptAll", "false");
        login(activity, "secret", "{\"code\":5000,\"data\":{\"stackTrace\":\"boom\"}}");
        assertEquals("secret", forms.poll(5, TimeUnit.SECONDS).get("fPassword"));
        TestSupport.waitForToast(activity.getString(R.string.code_5000));
        login(activity, "secret", "<html>");
        TestSupport.waitForToast(activity.getString(R.string.json_exception));
        // An empty reply string becomes a 500, shown as a login_call_fail dialog rather than a
        // toast.
        login(activity, "secret", "");
        waitForTip(activity, R.string.login_call_fail);
        // An empty password is caught before any request, so no form is recorded.
        login(activity, "", null);
        waitForTip(activity, R.string.incomplete_tip);
        // Binds a free port and closes it when the block ends, leaving a port that nothing listens
        // on, which leads to net_error_tip.
        try (ServerSocket closed = new ServerSocket(0)) {
            SharedPreferencesUtils.setParam(app, "ipAddress", "http://127.0.0.1:" + closed.getLocalPort());
        }
        login(activity, "secret", null);
        waitForTip(activity, R.string.net_error_tip);
        assertFalse(activity.isFinishing());
        // The <html> and 500 logins each left an unpolled form; the empty-password and unreachable
        // attempts left none.
        assertEquals(2, forms.size());

        // ip_change leads back to the address screen.
        activity.findViewById(R.id.ip_change).performClick();
        assertEquals(IpAddressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
