/*
 * Drives UserInfoActivity under Robolectric against two backends: PlatformServer, and a
 * MockWebServer whose queued bodies are served one per request in arrival order. The first test
 * reaches the screen through the mine menu, edits the phone row in EditInfoActivity, hands the
 * editor's result back by hand, then reopens the screen to see the new number come from a fresh
 * load. The second test checks that only menu entries become rows, and that a save answered with
 * an error code, with a non-JSON body or not at all leaves the editor open with a matching toast.
 */
package com.norralin.plusH50B5D628.settings;

import static com.norralin.plusH50B5D628.TestSupport.row;
import static com.norralin.plusH50B5D628.TestSupport.tap;
import static com.norralin.plusH50B5D628.settings.Screens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.TestSupport;
import com.norralin.plusH50B5D628.activity.EditInfoActivity;
import com.norralin.plusH50B5D628.activity.UserInfoActivity;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * Finds the row under the window's decor view whose title is the given string resource and
     * returns its detail text, which is where the screen shows each field's value.
     */
    private static String detail(Activity activity, int title) {
        return row(activity.getWindow().getDecorView(), activity.getString(title)).getDetailText().toString();
    }

    private static UserInfoActivity open(Intent intent) {
        UserInfoActivity activity = TestSupport.start(UserInfoActivity.class, intent);
        // The profile arrives asynchronously, so this polls until the list holds a nickname row
        // and that row's detail is non-empty before the tests read any values.
        TestSupport.waitUntil(() -> TestSupport.withText(activity.findViewById(R.id.groupListView), activity.getString(R.string.nickname)) != null
                && detail(activity, R.string.nickname).length() > 0);
        return activity;
    }

    @Test
    public void editedPhoneIsSavedAndShown() throws Exception {
        PlatformServer server = PlatformServer.start(0);
        try {
            Intent intent = Screens.fromMine(server, "personInfo");
            assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());
            // The mine menu hands over menuId 31 for the personInfo entry; the second test sends
            // the same id by hand.
            assertEquals(31, intent.getIntExtra("menuId", 0));
            UserInfoActivity activity = open(intent);
            assertEquals("管理员", detail(activity, R.string.nickname));
            assertEquals("13800000001", detail(activity, R.string.tel));
            assertEquals("admin@example.com", detail(activity, R.string.email));

            // Tapping the phone row must start EditInfoActivity for a result, with request code 2
            // and editCode extra 2; the test then launches the editor itself from that intent.
            tap(row(activity.getWindow().getDecorView(), activity.getString(R.string.tel)));
            ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(EditInfoActivity.class.getName(), edit.intent.getComponent().getClassName());
            assertEquals(2, edit.requestCode);
            assertEquals(2, edit.intent.getIntExtra("editCode", 0));
            EditInfoActivity editor = TestSupport.start(EditInfoActivity.class, edit.intent);
            assertTrue(TestSupport.texts(editor.findViewById(R.id.topbar)).contains(editor.getString(R.string.tel)));
            EditText field = editor.findViewById(R.id.edit_value);
            assertEquals("13800000001", field.getText().toString());
            field.setText("13900000009");
            // Saving goes over the network, so the editor is awaited until it finishes before its
            // result code and Consts.isChanged are read.
            tap(editor.findViewById(R.id.topbar_right_button));
            TestSupport.waitUntil(editor::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            assertTrue(Consts.isChanged);
            // The two activities were started separately, so the result is delivered by hand: the
            // edit intent, RESULT_OK and the editor's result intent go to the screen, whose phone
            // row must then show the new number.
            shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
            assertEquals("13900000009", detail(activity, R.string.tel));

            // A second screen opened with the same intent loads from the server again, showing the
            // number was saved there and not only passed back in the result.
            assertEquals("13900000009", detail(open(intent), R.string.tel));
        } finally {
            server.stop();
        }
    }

    @Test
    public void rowsFollowTheMenuAndFailuresGiveTips() throws Exception {
        MockWebServer mock = new MockWebServer();
        // Four bodies in request order: a menu with only personName and personEmail, the profile,
        // then two save answers, a code "101" reply and a plain "saved" that is not JSON.
        mock.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"menuList\":[{\"fCode\":\"personName\"},{\"fCode\":\"personEmail\"}]}}"));
        mock.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"userInfo\":{\"fUsername\":\"甲\",\"fUseremail\":\"a@b.c\"}}}"));
        mock.enqueue(new MockResponse().setBody("{\"code\":\"101\"}"));
        mock.enqueue(new MockResponse().setBody("saved"));
        mock.start();
        Context app = RuntimeEnvironment.getApplication();
        // The base URL ends in /api and the user id is 7, so the profile request must be
        // /api/getUserInfo?fUserid=7.
        SharedPreferencesUtils.setParam(app, "baseUrl", mock.url("/api").toString());
        SharedPreferencesUtils.setParam(app, "userId", "7");
        Intent intent = new Intent(app, UserInfoActivity.class).putExtra("menuId", 31);
        UserInfoActivity activity = open(intent);
        // Only the two menu entries become rows, in menu order, so no phone row is shown.
        assertEquals(Arrays.asList(app.getString(R.string.nickname), app.getString(R.string.email)), titles(activity.findViewById(R.id.groupListView)));
        assertEquals("甲", detail(activity, R.string.nickname));
        // Drops the first recorded request, the one served the menu body.
        mock.takeRequest();
        assertEquals("/api/getUserInfo?fUserid=7", mock.takeRequest().getPath());

        tap(row(activity.getWindow().getDecorView(), app.getString(R.string.email)));
        EditInfoActivity editor = TestSupport.start(EditInfoActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent);
        ((TextView) editor.findViewById(R.id.edit_value)).setText("new@b.c");
        // Tips in loop order: the 101 reply gives code_101, the non-JSON body json_exception, and
        // the server shut down before the third tap call_fail.
        String[] tips = {app.getString(R.string.code_101), app.getString(R.string.json_exception), app.getString(R.string.call_fail)};
        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                mock.shutdown();
            }
            tap(editor.findViewById(R.id.topbar_right_button));
            TestSupport.waitForToast(tips[i]);
            assertFalse(editor.isFinishing());
            if (i == 0) {
                RecordedRequest save = mock.takeRequest();
                assertEquals("/api/updateUserInfo", save.getPath());
                // The form body must carry the new e-mail with @ percent-encoded and the user id,
                // in either order.
                assertTrue(save.getBody().readUtf8().matches("(fUseremail=new%40b.c&fUserid=7|fUserid=7&fUseremail=new%40b.c)"));
            }
        }

        // With the mock shut down this load fails, yet the list still fills with three rows and
        // the failure tip is shown.
        UserInfoActivity offline = TestSupport.start(UserInfoActivity.class, intent);
        TestSupport.waitUntil(() -> titles(offline.findViewById(R.id.groupListView)).size() == 3);
        assertEquals(app.getString(R.string.call_fail), ShadowToast.getTextOfLatestToast());
    }
}
