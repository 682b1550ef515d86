/*
 * Checks SearchActivity's station list: it fetches the stations after login, sorts them under
 * letter headers, filters them as text is typed and returns the station that is picked. The first
 * test runs against PlatformServer after a real login. The second serves a fixed JSON list from
 * MockWebServer to pin down the header and ordering rules. Picking a row sets the activity result
 * and also writes Consts.fSubid and Consts.fSubname.
 */
package com.norralin.plusH50B5D628.activity;

import static com.norralin.plusH50B5D628.TestSupport.texts;
import static com.norralin.plusH50B5D628.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.TestSupport;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** The rows as the list shows them: letter header (when shown) and station name. */
    private static List<String> rows(SearchActivity activity) {
        ListView list = activity.findViewById(R.id.station_list);
        List<String> rows = new ArrayList<>();
        // Renders each adapter position into a fresh view and collects its texts. A row that
        // starts a group adds its header and its name; every other row adds only its name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private static void type(SearchActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.filter_edit)).setText(text);
    }

    @Test
    public void stationsAreSortedByLetterFilteredAndPicked() throws Exception {
        PlatformServer server = PlatformServer.start(0);
        try {
            TestSupport.login(server, "admin", "admin123");
            SearchActivity search = TestSupport.start(SearchActivity.class);
            ListView list = search.findViewById(R.id.station_list);
            // The stations load asynchronously; waiting for three entries avoids reading a
            // half-filled list.
            waitUntil(() -> list.getAdapter().getCount() == 3);
            assertEquals(List.of("A", "安平光伏电站", "B", "滨江变电站", "C", "城北配电站"), rows(search));

            type(search, "变电");
            // Filtering keeps the matching names and works out the headers again, so even a single
            // match still shows its letter.
            assertEquals(List.of("B", "滨江变电站"), rows(search));
            type(search, "城北");
            assertEquals(List.of("C", "城北配电站"), rows(search));

            // After filtering to one row, position 0 is that row, so the pick is station 102.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            // Result code 2 carries fSubid in the intent, and the same choice lands in the static
            // Consts fields.
            assertEquals(2, shadowOf(search).getResultCode());
            assertEquals("102", shadowOf(search).getResultIntent().getStringExtra("fSubid"));
            assertEquals("102", Consts.fSubid);
            assertEquals("城北配电站", Consts.fSubname);
            assertTrue(search.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void headersMarkOnlyGroupStartsAndNamesWithoutLetterGoLast() throws Exception {
        MockWebServer mock = new MockWebServer();
        mock.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":["
                + "{\"fSubid\":\"1\",\"fSubname\":\"滨江站\"},{\"fSubid\":\"2\",\"fSubname\":\"1号站\"},"
                + "{\"fSubid\":\"3\",\"fSubname\":\"abc站\"},{\"fSubid\":\"4\",\"fSubname\":\"北京站\"},"
                + "{\"fSubid\":\"5\",\"fSubname\":\"Zeta\"},{\"fSubid\":\"6\",\"fSubname\":\"2号站\"}]}"));
        mock.start();
        try {
            // Pointing "baseUrl" at the mock sends the station request there; the stored token
            // must arrive as the raw Authorization header value.
            SharedPreferencesUtils.setParam(app, "baseUrl", mock.url("/api").toString());
            SharedPreferencesUtils.setParam(app, "accessToken", "tok");
            SearchActivity search = TestSupport.start(SearchActivity.class);
            assertEquals("tok", mock.takeRequest().getHeader("Authorization"));
            waitUntil(() -> ((ListView) search.findViewById(R.id.station_list)).getAdapter().getCount() == 6);
            // A name starting with a Latin letter sorts under that letter alongside the Chinese
            // names, so lowercase "abc站" goes under A. Names starting with a digit go last under
            // "#". Each header appears once, before the first name of its group.
            assertEquals(List.of("A", "abc站", "B", "滨江站", "北京站", "Z", "Zeta", "#", "1号站", "2号站"), rows(search));
            type(search, "北京");
            assertEquals(List.of("B", "北京站"), rows(search));
        } finally {
            mock.shutdown();
        }
    }
}
