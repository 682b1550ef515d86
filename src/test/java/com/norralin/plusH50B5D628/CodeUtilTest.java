/*
 * Checks CodeUtil.showCodeTip by reading the toast it leaves behind. The first test walks every
 * listed code. Each must show the string resource named code_ plus the code, in a text no earlier
 * code showed. It also checks that 404 and "JSONException" map to their own messages. The second
 * test requires code 5000 to also post the exception message and the saved ipAddress, as a form,
 * to a MockWebServer whose address goes to TestSupport.updateServer.
 */
package com.norralin.plusH50B5D628;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norralin.plusH50B5D628.util.CodeUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CodeUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private String tip(String code) {
        // The message argument is left empty because only the toast text is compared here.
        CodeUtil.showCodeTip(context, code, "");
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachListedCodeShowsItsOwnTip() {
        List<Integer> codes = new ArrayList<>(List.of(0, 1, 101, 105, 107, 108, 109, 120, 200, 201, 205,
                411, 412, 451, 464, 500, 600, 700, 1000, 4001, 10001));
        // Each range is inclusive, so {300, 336} adds 37 codes. 404 lies in the gap between the
        // ranges and is checked on its own against call_fail.
        int[][] ranges = {{125, 130}, {140, 147}, {300, 336}, {338, 403}, {405, 409}};
        for (int[] range : ranges) {
            IntStream.rangeClosed(range[0], range[1]).forEach(codes::add);
        }
        Set<String> seen = new HashSet<>();
        for (int code : codes) {
            // getIdentifier returns 0 for a missing resource, and getString(0) then throws. So a
            // listed code without its code_ string fails the test.
            int id = context.getResources().getIdentifier("code_" + code, "string", context.getPackageName());
            assertEquals("code " + code, context.getString(id), tip(String.valueOf(code)));
            // seen.add returns false for text already seen, so two codes sharing one tip fail
            // here.
            assertTrue("code " + code, seen.add(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(context.getString(R.string.call_fail), tip("404"));
        assertEquals(context.getString(R.string.json_exception), tip("JSONException"));
    }

    @Test
    public void code5000PostsTheExceptionLog() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        server.start();
        try {
            TestSupport.updateServer("http://127.0.0.1:" + server.getPort());
            SharedPreferencesUtils.setParam(context, "ipAddress", "https://plant.example:8443");
            CodeUtil.showCodeTip(context, "5000", "java.lang.NullPointerException at Foo.bar");
            assertEquals(context.getString(R.string.code_5000), ShadowToast.getTextOfLatestToast());

            // takeRequest waits up to five seconds for the upload to arrive. On timeout it returns
            // null, and the next line then fails.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("POST", request.getMethod());
            assertEquals("/SubstationWEBV2/main/uploadExceptionLog", request.getPath());
            Map<String, String> form = APIServiceTest.form(request);
            assertEquals("https://plant.example:8443", form.get("ip"));
            assertEquals("java.lang.NullPointerException at Foo.bar", form.get("exceptionMessage"));
        } finally {
            server.shutdown();
        }
    }
}
