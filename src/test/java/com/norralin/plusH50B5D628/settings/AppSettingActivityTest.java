/*
 * Runs Robolectric tests of AppSettingActivity, reached from the Mine tab through
 * Screens.fromMine, and of the account screen it leads to. The tests check the row titles in
 * order, which screen and extras each row starts, and the share sheet. The share sheet copies the
 * link when no share app is installed and sends it to each installed app. Another test checks the
 * cache-size row and clearing with confirm or cancel. The last test uses a MockWebServer to check
 * the tip shown for an error code, a non-JSON body and a failed call, each leaving the list empty.
 */
package com.norralin.plusH50B5D628.settings;

import static com.norralin.plusH50B5D628.TestSupport.next;
import static com.norralin.plusH50B5D628.TestSupport.row;
import static com.norralin.plusH50B5D628.TestSupport.tap;
import static com.norralin.plusH50B5D628.settings.Screens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.TestSupport;
import com.norralin.plusH50B5D628.activity.AccountAndSecutityActivity;
import com.norralin.plusH50B5D628.activity.AppSettingActivity;
import com.norralin.plusH50B5D628.activity.ChangePassActivity;
import com.norralin.plusH50B5D628.activity.EZAccessActivity;
import com.norralin.plusH50B5D628.activity.FeedbackActivity;
import com.norralin.plusH50B5D628.activity.SetLanguageActivity;
import com.norralin.plusH50B5D628.activity.SetMsgActivity;
import com.norralin.plusH50B5D628.activity.VersionActivity;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AppSettingActivityTest {
    /**
     * The share link every share path must hand on, both in the clipboard and as EXTRA_TEXT.
     */
    private static final String LINK = "https://a.app.qq.com/o/simple.jsp?pkgname=com.norralin.plusH50B5D628";
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
        TestSupport.reset();
    }

    private AppSettingActivity open() throws Exception {
        // The Mine row with code "settings" must start AppSettingActivity with menuId 34.
        Intent intent = Screens.fromMine(server, "settings");
        assertEquals(AppSettingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(34, intent.getIntExtra("menuId", 0));
        AppSettingActivity activity = TestSupport.start(AppSettingActivity.class, intent);
        // Rows come from a server reply; "清除缓存" is the last row, so once it exists the list has
        // loaded.
        TestSupport.waitUntil(() -> TestSupport.withText(activity.findViewById(R.id.groupListView), "清除缓存") != null);
        return activity;
    }

    /**
     * Taps the titled row and checks the started class and, when key is non-null, one extra; it
     * then starts that screen so a crash there fails the test.
     */
    private static void assertOpens(Activity activity, String title, Class<?> type, String key, Object value) {
        tap(row(activity.getWindow().getDecorView(), title));
        Intent intent = next(activity);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        if (key != null) {
            // The extra is compared as an Object, so an int value is boxed to Integer and must
            // match an Integer extra, for example 3405.
            assertEquals(value, intent.getExtras().get(key));
        }
        TestSupport.start(type.asSubclass(Activity.class), intent);
    }

    @Test
    public void rowsFromTheMenuOpenTheirScreens() throws Exception {
        AppSettingActivity activity = open();
        // Nine rows in server order, with the cache row at the end.
        assertEquals(Arrays.asList("视频授权", "账号与安全", "上传位置", "消息通知", "版本信息", "意见反馈", "切换语言", "分享应用", "清除缓存"),
                titles(activity.findViewById(R.id.groupListView)));
        assertOpens(activity, "视频授权", EZAccessActivity.class, null, null);
        assertOpens(activity, "消息通知", SetMsgActivity.class, "actionUrl", "setMsg.html");
        assertOpens(activity, "版本信息", VersionActivity.class, "menuId", 3405);
        assertOpens(activity, "意见反馈", FeedbackActivity.class, null, null);
        assertOpens(activity, "切换语言", SetLanguageActivity.class, null, null);
        tap(row(activity.getWindow().getDecorView(), "上传位置"));
        // The "上传位置" row starts no activity.
        assertNull(next(activity));

        tap(row(activity.getWindow().getDecorView(), "账号与安全"));
        Intent intent = next(activity);
        // The account row passes menuId 3402; that screen loads its own rows from the server.
        assertEquals(3402, intent.getIntExtra("menuId", 0));
        AccountAndSecutityActivity account = TestSupport.start(AccountAndSecutityActivity.class, intent);
        TestSupport.waitUntil(() -> TestSupport.withText(account.getWindow().getDecorView(), "修改二级密码") != null);
        assertEquals(Arrays.asList(account.getString(R.string.account), "修改密码", "修改二级密码"),
                titles(account.findViewById(R.id.groupListView)));
        // The account row's detail text is the logged-in user's name, "admin".
        assertEquals("admin", row(account.getWindow().getDecorView(), account.getString(R.string.account)).getDetailText().toString());
        assertOpens(account, "修改密码", ChangePassActivity.class, "pushType", "changePwd");
        assertOpens(account, "修改二级密码", ChangePassActivity.class, "pushType", "changeSecPwd");
    }

    @Test
    public void shareSheetOffersInstalledAppsAndCopiesTheLink() throws Exception {
        AppSettingActivity activity = open();
        tap(row(activity.getWindow().getDecorView(), "分享应用"));
        Dialog sheet = TestSupport.shownDialog();
        // With no share app installed, the sheet offers only copy-link.
        assertEquals(Arrays.asList(activity.getString(R.string.Copylinks)), TestSupport.texts(sheet.getWindow().getDecorView()));
        // The tappable item is the text's parent, not the text view itself.
        tap((View) TestSupport.withText(sheet.getWindow().getDecorView(), activity.getString(R.string.Copylinks)).getParent());
        assertFalse(sheet.isShowing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is put on the clipboard as a URI item, not as plain text.
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
        assertEquals(activity.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());

        // With both packages installed, the sheet lists the two apps first, then copy-link.
        TestSupport.install("com.tencent.mm");
        TestSupport.install("com.tencent.mobileqq");
        String[] items = {activity.getString(R.string.ShareWechatFriends), activity.getString(R.string.ShareQQFriends)};
        String[] targets = {"com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mobileqq.activity.JumpActivity"};
        // For each app, a tap sends ACTION_SEND with the link to that app's named component.
        for (int i = 0; i < 2; i++) {
            tap(row(activity.getWindow().getDecorView(), "分享应用"));
            sheet = TestSupport.shownDialog();
            assertEquals(Arrays.asList(items[0], items[1], activity.getString(R.string.Copylinks)),
                    TestSupport.texts(sheet.getWindow().getDecorView()));
            tap((View) TestSupport.withText(sheet.getWindow().getDecorView(), items[i]).getParent());
            Intent share = next(activity);
            assertEquals(targets[i], share.getComponent().getClassName());
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(LINK, share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void clearCacheShowsTheSizeAndClearsOnConfirm() throws Exception {
        // A 3 KiB file (3072 bytes) in the cache directory; 3072 / 1024 gives the "3.00KB" shown
        // below.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024]);
        }
        AppSettingActivity activity = open();
        assertEquals("3.00KB", row(activity.getWindow().getDecorView(), "清除缓存").getDetailText().toString());
        tap(row(activity.getWindow().getDecorView(), "清除缓存"));
        Dialog dialog = TestSupport.shownDialog();
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains(activity.getString(R.string.cachetip)));
        // Cancel keeps the file.
        tap(TestSupport.withText(dialog.getWindow().getDecorView(), activity.getString(R.string.cancel)));
        assertTrue(cached.exists());

        tap(row(activity.getWindow().getDecorView(), "清除缓存"));
        dialog = TestSupport.shownDialog();
        tap(TestSupport.withText(dialog.getWindow().getDecorView(), activity.getString(R.string.confirm)));
        assertFalse(dialog.isShowing());
        assertFalse(cached.exists());
        // After clearing, the row shows "0K".
        assertEquals("0K", row(activity.getWindow().getDecorView(), "清除缓存").getDetailText().toString());
    }

    @Test
    public void errorRepliesGiveTheirTips() throws Exception {
        MockWebServer mock = new MockWebServer();
        // Each start makes one request: code "101" gives its tip, the non-JSON "menu" body gives
        // json_exception, and the third start, after shutdown, gives call_fail.
        mock.enqueue(new MockResponse().setBody("{\"code\":\"101\"}"));
        mock.enqueue(new MockResponse().setBody("menu"));
        mock.start();
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.setParam(app, "baseUrl", mock.url("/api").toString());
        String[] tips = {app.getString(R.string.code_101), app.getString(R.string.json_exception), app.getString(R.string.call_fail)};
        for (int i = 0; i < 3; i++) {
            // Shut down before the third start so that request cannot connect.
            if (i == 2) {
                mock.shutdown();
            }
            Intent intent = new Intent(app, AppSettingActivity.class).putExtra("menuId", 34);
            AppSettingActivity activity = TestSupport.start(AppSettingActivity.class, intent);
            TestSupport.waitForToast(tips[i]);
            // In every error case the list gets no rows.
            assertEquals(0, ((ViewGroup) activity.findViewById(R.id.groupListView)).getChildCount());
        }
        // takeRequest returns the first recorded request: the menu call with pid 34 and english=0.
        assertEquals("/api/getSubinfoVoByPid?english=0&pid=34", mock.takeRequest().getPath());
    }
}
