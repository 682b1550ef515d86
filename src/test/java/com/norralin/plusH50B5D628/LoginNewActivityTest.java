package com.norralin.plusH50B5D628;

import static com.norralin.plusH50B5D628.TestSupport.shownDialog;
import static com.norralin.plusH50B5D628.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.util.Base64Util;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginNewActivityTest {
    private static final String SETTINGS = "{\"code\":\"200\",\"data\":{\"indexencryptAll\":\"true\",\"imgURL\":\"img\",\"appIndexSets\":"
            + "[{\"platformName\":\"站A\",\"platformNameEN\":\"Site A\",\"icon\":\"i.png\",\"backgroundImg\":\"b.png\"}]}}";
    private final Context app = RuntimeEnvironment.getApplication();
    private final String savedAddress = Consts.norralinIpAddress;
    private final List<String> paths = new ArrayList<>();
    private final BlockingQueue<MockResponse> logins = new LinkedBlockingQueue<>();
    private final BlockingQueue<RecordedRequest> loginRequests = new LinkedBlockingQueue<>();
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        TestSupport.idle();
        TestSupport.reset();
        Consts.norralinIpAddress = savedAddress;
        server.shutdown();
    }

    /** A MockWebServer serving the login-page settings and a picture, and the queued login replies. */
    private String mock() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                synchronized (paths) {
                    paths.add(request.getPath());
                }
                if (request.getPath().startsWith("/SubstationWEBV2/main/getAppIndexSets")) {
                    return new MockResponse().setBody(SETTINGS);
                } else if (request.getPath().equals("/SubstationWEBV2/user/login")) {
                    loginRequests.add(request);
                    return logins.take();
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getPort();
    }

    private boolean requested(String path) {
        synchronized (paths) {
            return paths.contains(path);
        }
    }

    /** Saves the address through IpAddressActivity and opens the login screen it starts. */
    private LoginNewActivity openThroughServerScreen(String address) {
        IpAddressActivity ip = TestSupport.start(IpAddressActivity.class, new Intent(app, IpAddressActivity.class));
        ((EditText) ip.findViewById(R.id.ipaddress_edit)).setText(address);
        ip.findViewById(R.id.save_btn).performClick();
        TestSupport.waitUntil(ip::isFinishing);
        return TestSupport.start(LoginNewActivity.class, shadowOf(ip).getNextStartedActivity());
    }

    private static void login(LoginNewActivity activity, String user, String password) throws InterruptedException {
        Thread.sleep(510);
        ((EditText) activity.findViewById(R.id.user_name)).setText(user);
        ((EditText) activity.findViewById(R.id.user_pass)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        TestSupport.idle();
    }

    private String stored(String key) {
        return (String) SharedPreferencesUtils.getParam(app, key, "");
    }

    private static String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("k3Yp8Qm2Xw7Lr5Td".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("v9Bn4Hc6Zs1Fg0Je".getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    @Test
    public void loginPageShowsTheServerNameIconAndBackground() throws Exception {
        String address = mock();
        LoginNewActivity activity = openThroughServerScreen(address.substring(7));
        assertEquals("站A", ((TextView) activity.findViewById(R.id.login_appname)).getText().toString());
        TestSupport.waitUntil(() -> requested("/img/i.png") && requested("/img/b.png"));

        SharedPreferencesUtils.setParam(app, "save_language", 1);
        activity = TestSupport.start(LoginNewActivity.class, new Intent(app, LoginNewActivity.class));
        assertEquals("Site A", ((TextView) activity.findViewById(R.id.login_appname)).getText().toString());
    }

    @Test
    public void loginStoresTheSessionAndOpensTheLauncher() throws Exception {
        PlatformServer platform = PlatformServer.start(0);
        try {
            String address = TestSupport.address(platform);
            List<Map<String, String>> history = new ArrayList<>();
            for (int i = 1; i <= 5; i++) {
                history.add(Map.of("ipAdress", "http://old" + i + ".example", "userName", Base64Util.encode("u"), "password", ""));
            }
            SharedPreferencesUtils.setParam(app, "addressList", JSON.toJSONString(history));
            SharedPreferencesUtils.setParam(app, "appKey", "demoPushKey");
            LoginNewActivity activity = openThroughServerScreen(address.substring(7));
            assertEquals("true", stored("indexencryptAll"));
            ((CheckBox) activity.findViewById(R.id.remember_pwd)).setChecked(true);
            login(activity, "admin", "admin123");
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
            String[] aliases = new String[1];
            PushServiceFactory.getCloudPushService().listAliases(new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    aliases[0] = s;
                }

                @Override
                public void onFailed(String s, String s1) {
                }
            });
            assertEquals("127.0.0.1-1", aliases[0]);
        } finally {
            platform.stop();
        }
    }

    @Test
    public void otherRepliesGoThroughCodeUtilOrATip() throws Exception {
        String address = mock();
        Consts.norralinIpAddress = address;
        LoginNewActivity activity = openThroughServerScreen(address);

        logins.add(new MockResponse().setBody("{\"code\":101}"));
        login(activity, "admin", "secret");
        RecordedRequest request = loginRequests.poll(5, TimeUnit.SECONDS);
        Map<String, String> form = APIServiceTest.form(request);
        assertEquals("secret", decrypt(form.get("fPassword")));
        assertEquals(Map.of("fLoginname", "admin", "deviceType", "android", "uniqueProjectip", "127.0.0.1"),
                Map.of("fLoginname", form.get("fLoginname"), "deviceType", form.get("deviceType"), "uniqueProjectip", form.get("uniqueProjectip")));
        TestSupport.waitUntil(() -> activity.getString(R.string.code_101).equals(ShadowToast.getTextOfLatestToast()));

        SharedPreferencesUtils.setParam(app, "indexencryptAll", "false");
        logins.add(new MockResponse().setBody("{\"code\":5000,\"data\":{\"stackTrace\":\"boom\"}}"));
        login(activity, "admin", "secret");
        assertEquals("secret", APIServiceTest.form(loginRequests.poll(5, TimeUnit.SECONDS)).get("fPassword"));
        TestSupport.waitUntil(() -> activity.getString(R.string.code_5000).equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitUntil(() -> requested("/SubstationWEBV2/main/uploadExceptionLog"));

        logins.add(new MockResponse().setBody("<html>"));
        login(activity, "admin", "secret");
        TestSupport.waitUntil(() -> activity.getString(R.string.json_exception).equals(ShadowToast.getTextOfLatestToast()));

        logins.add(new MockResponse().setResponseCode(500));
        login(activity, "admin", "secret");
        TestSupport.waitUntil(() -> shownDialog() != null
                && texts(shownDialog().getWindow().getDecorView()).contains(activity.getString(R.string.login_call_fail)));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsUnreachableServerAndChangeServer() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        SharedPreferencesUtils.setParam(app, "ipAddress", "http://127.0.0.1:" + port);
        LoginNewActivity activity = TestSupport.start(LoginNewActivity.class, new Intent(app, LoginNewActivity.class));
        login(activity, "admin", "");
        assertEquals(List.of(activity.getString(R.string.incomplete_tip)), texts(shownDialog().getWindow().getDecorView()));
        shownDialog().dismiss();

        login(activity, "admin", "admin123");
        TestSupport.waitUntil(() -> shownDialog() != null
                && texts(shownDialog().getWindow().getDecorView()).contains(activity.getString(R.string.net_error_tip)));

        activity.findViewById(R.id.ip_change).performClick();
        assertEquals(IpAddressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
