/*
 * Checks that each APIService call reaches the server with the method, path, query, Authorization
 * header, content type and form fields it declares. A MockWebServer is started and shut down
 * around each test. send queues one reply, runs the call synchronously and returns the recorded
 * request. api builds a Retrofit client on a base path of that server, so the interface is checked
 * under three different bases.
 */
package com.norralin.plusH50B5D628;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Call;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class APIServiceTest {
    private static final String FORM = "application/x-www-form-urlencoded;charset=utf-8";
    private final MockWebServer server = new MockWebServer();

    /** The fields of a form-encoded request body. */
    public static Map<String, String> form(RecordedRequest request) {
        Map<String, String> fields = new LinkedHashMap<>();
        // The body is split on & before anything is decoded, so a value containing & survives only
        // if the client encoded it. Splitting on = with limit 2 keeps any later = inside the
        // value, and a pair with no = maps to an empty value.
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private APIService api(String base) {
        return new Retrofit.Builder().baseUrl(server.url(base)).build().create(APIService.class);
    }

    private RecordedRequest send(Call<?> call) throws Exception {
        // Each call consumes one queued reply, so send queues a fresh one every time.
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        call.execute();
        return server.takeRequest();
    }

    private static void check(RecordedRequest request, String method, String path, String token, String type) {
        assertEquals(method, request.getMethod());
        assertEquals(path, request.getPath());
        // A null expected value asserts that the header is absent, since getHeader returns null
        // for a missing header.
        assertEquals(token, request.getHeader("Authorization"));
        assertEquals(type, request.getHeader("Content-Type"));
    }

    @Test
    public void eachEndpointSendsTheRequestItDeclares() throws Exception {
        APIService v2 = api("/SubstationWEBV2/v2/");
        Map<String, String> user = new LinkedHashMap<>();
        user.put("fUserid", "7");
        user.put("fUsername", "张工");

        RecordedRequest request = send(v2.sendFeedback("tok", "灯不亮 & 门坏"));
        check(request, "POST", "/SubstationWEBV2/v2/insertAdvice", "tok", FORM);
        assertEquals(Map.of("fContent", "灯不亮 & 门坏"), form(request));

        request = send(v2.logout("tok", Map.of("fUserid", "7")));
        check(request, "POST", "/SubstationWEBV2/v2/logout", "tok", FORM);
        assertEquals(Map.of("fUserid", "7"), form(request));

        request = send(v2.insertUserLog("tok", Map.of("fUserid", "7")));
        check(request, "POST", "/SubstationWEBV2/v2/insertUserLogin", "tok", FORM);
        assertEquals(Map.of("fUserid", "7"), form(request));

        request = send(v2.editUserInfo("tok", user));
        check(request, "POST", "/SubstationWEBV2/v2/updateUserInfo", "tok", FORM);
        assertEquals(user, form(request));

        Map<String, Object> trace = new LinkedHashMap<>();
        trace.put("fUserid", 7);
        trace.put("fLng", 120.5);
        request = send(v2.sendTrace(trace));
        // The map's entries become query parameters in insertion order, with numbers in their
        // string form: 7 and 120.5.
        check(request, "GET", "/SubstationWEBV2/v2/generateTrackRecords?fUserid=7&fLng=120.5", null, null);

        // With the base "/" the path still starts with the service prefix, so this endpoint
        // carries the full path in its own declaration.
        request = send(api("/").getAppUpdate("1.0.0", "APP1"));
        check(request, "GET", "/SubstationWEBV2/sys/getAndroidVersion?version=1.0.0&fId=APP1", null, null);

        APIService web = api("/SubstationWEBV2/");
        request = send(web.getIpLoginInfo("10.0.0.5:8080"));
        // The colon inside the ip value has to arrive percent-encoded as %3A.
        check(request, "GET", "/SubstationWEBV2/main/getAppIndexSets?ip=10.0.0.5%3A8080", null, null);

        request = send(web.getNewToken("admin", "a+b/c="));
        // Login is sent without the charset suffix on the content type and without an
        // Authorization header, unlike the v2 calls.
        check(request, "POST", "/SubstationWEBV2/user/login", null, "application/x-www-form-urlencoded");
        // Decoding turns a raw + into a space, so getting "a+b/c=" back shows the client
        // percent-encoded the +.
        assertEquals(Map.of("fLoginname", "admin", "fPassword", "a+b/c="), form(request));
        assertNull(request.getHeader("Authorization"));
    }
}
