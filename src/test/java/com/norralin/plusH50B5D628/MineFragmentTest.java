/*
 * Robolectric tests for the MineFragment page, which is reached through the third child of
 * MainActivity's tabs. They cover the header filled from the stub server, the settings rows, cache
 * clearing, app sharing, avatar upload from camera or album, and logout. Each test must call
 * open() first: it starts the activity, switches to the tab, finds the fragment's view and waits
 * for the user name. The row helpers and avatar() then act on that view. Uploaded avatars are
 * fetched back from the stub server and decoded to check their size, and logout is observed
 * through a MockWebServer set as baseUrl.
 */
package com.norralin.plusH50B5D628;

import static com.norralin.plusH50B5D628.MainActivityTest.app;
import static com.norralin.plusH50B5D628.TestSupport.NONE;
import static com.norralin.plusH50B5D628.TestSupport.dialogTexts;
import static com.norralin.plusH50B5D628.TestSupport.next;
import static com.norralin.plusH50B5D628.TestSupport.pushState;
import static com.norralin.plusH50B5D628.TestSupport.shownDialog;
import static com.norralin.plusH50B5D628.TestSupport.stored;
import static com.norralin.plusH50B5D628.TestSupport.tap;
import static com.norralin.plusH50B5D628.TestSupport.texts;
import static com.norralin.plusH50B5D628.TestSupport.waitUntil;
import static com.norralin.plusH50B5D628.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.fragment.MineFragment;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.ypx.imagepicker.utils.PBitmapUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    PlatformServer server;
    /**
     * Set by open(); they stay null in a test that never calls it.
     */
    MainActivity main;
    /**
     * Root view of the MineFragment found in open(); every row and header lookup searches under
     * it.
     */
    View mine;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start(0);
    }

    @After
    public void tearDown() {
        TestSupport.reset();
        server.stop();
    }

    private void open() throws Exception {
        main = TestSupport.main(server, new Intent());
        // as in a new process: a reply to an earlier test's request may have set it
        Consts.hasUpdateUserInfo = false;
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
        // Idling lets the tab click's fragment transaction run so the fragment shows up in the
        // manager's list below.
        TestSupport.idle();
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                mine = fragment.getView();
            }
        }
        // The header is filled asynchronously from the stub server's user data, so the test waits
        // for the expected name.
        waitUntil(() -> texts(mine.findViewById(R.id.user_name)).contains("管理员"));
    }

    private void tapRow(String title) {
        tap(TestSupport.row(mine, title));
    }

    /**
     * Reads the right-hand detail text of a row, e.g. the cache size shown on 清除缓存.
     */
    private String detail(String title) {
        return TestSupport.row(mine, title).getDetailText().toString();
    }

    /**
     * Confirms whatever dialog is showing, then idles so the confirm handler runs before the next
     * assertion.
     */
    private static void ok() {
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    @Test
    public void headerRowsCacheAndShare() throws Exception {
        // A 20480-byte file in the cache dir makes the cache size nonzero, so the row shows a KB
        // figure before clearing.
        File cached = new File(app().getCacheDir(), "big.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[20480]);
        }
        open();
        assertEquals(Arrays.asList("管理员", "13800000001"),
                Arrays.asList(texts(mine.findViewById(R.id.user_name)).get(0), texts(mine.findViewById(R.id.user_tele)).get(0)));
        assertEquals("管理员", JSON.parseObject(stored("userData")).getJSONObject("userInfo").getString("fUsername"));
        assertTrue(Consts.hasUpdateUserInfo);
        // The › arrows are filtered out, so each row's title is followed by its detail text, if
        // any, as with the cache size.
        assertEquals(Arrays.asList("个人信息", "清除缓存", detail("清除缓存"), "意见反馈", "设置", "版本信息", "切换语言", "推送记录", "分享应用"),
                texts(mine.findViewById(R.id.groupListView)).stream().filter(t -> !t.equals("›")).collect(Collectors.toList()));

        // Each entry gives a row title, its activity class under the app package, and the expected
        // menuId; 0 also stands for a missing extra, because getIntExtra falls back to it.
        String[][] rows = {{"个人信息", "activity.UserInfoActivity", "31"}, {"意见反馈", "activity.FeedbackActivity", "0"},
                {"设置", "activity.AppSettingActivity", "34"}, {"版本信息", "activity.VersionActivity", "35"},
                {"切换语言", "activity.SetLanguageActivity", "0"}, {"推送记录", "activity.UserReportActivity", "0"}};
        for (String[] row : rows) {
            tapRow(row[0]);
            Intent intent = next(main);
            assertNotNull(row[0], intent);
            assertEquals(row[0], "com.norralin.plusH50B5D628." + row[1], intent.getComponent().getClassName());
            assertEquals(row[0], Integer.parseInt(row[2]), intent.getIntExtra("menuId", 0));
        }
        tapRow("推送记录");
        assertEquals("pushRecord.html", next(main).getStringExtra("actionUrl"));

        // The detail text doubles as the failure message so a wrong size is visible in the report.
        assertTrue(detail("清除缓存"), detail("清除缓存").endsWith("KB"));
        tapRow("清除缓存");
        assertTrue(dialogTexts().contains(main.getString(R.string.cachetip)));
        ok();
        assertFalse(cached.exists());
        // After clearing, the row reads 0K, not 0KB.
        assertEquals("0K", detail("清除缓存"));

        // With the package not installed, the share sheet holds only the copy-link entry.
        tapRow("分享应用");
        assertEquals("[" + main.getString(R.string.Copylinks) + "]", dialogTexts().toString());
        shownDialog().dismiss();
        TestSupport.install("com.tencent.mm");
        tapRow("分享应用");
        assertEquals("[" + main.getString(R.string.ShareWechatFriends) + ", " + main.getString(R.string.Copylinks) + "]", dialogTexts().toString());
        // The matched text is not tapped; its parent, the list entry, receives the click.
        tap((View) withText(shownDialog().getWindow().getDecorView(), main.getString(R.string.ShareWechatFriends)).getParent());
        Intent share = next(main);
        assertEquals("com.tencent.mm/.ui.tools.ShareImgUI", share.getComponent().flattenToShortString());
        String url = "https://a.app.qq.com/o/simple.jsp?pkgname=com.norralin.plusH50B5D628";
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));
        tapRow("分享应用");
        tap((View) withText(shownDialog().getWindow().getDecorView(), main.getString(R.string.Copylinks)).getParent());
        ClipboardManager clipboard = app().getSystemService(ClipboardManager.class);
        // The link is stored as a URI item in the clip, and a copy_success toast confirms it.
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
        assertEquals(main.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
    }

    /** Picks the sheet entry, answers the system's camera or album intent and waits for the header refresh. */
    private String avatar(int entry, Intent result) throws Exception {
        // Snapshot of the stored userData; the wait below ends once the upload reply changes it.
        String before = stored("userData");
        tap(mine.findViewById(R.id.user_icon));
        AlertDialog menu = (AlertDialog) shownDialog();
        // Entry 0 must start a camera capture and any other entry a content pick, as the action
        // check below asserts.
        menu.getListView().performItemClick(null, entry, entry);
        TestSupport.idle();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(entry == 0 ? "android.media.action.IMAGE_CAPTURE" : Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, result);
        waitUntil(() -> !stored("userData").equals(before));
        String picture = JSON.parseObject(stored("userData")).getJSONObject("userInfo").getString("fApppicturename");
        // The result is the avatar's path relative to the stub server: userIconUrl joined to the
        // new picture name with a slash.
        return JSON.parseObject(stored("userData")).getString("userIconUrl") + "/" + picture;
    }

    private BufferedImage served(String path) throws Exception {
        Request request = new Request.Builder().url(TestSupport.address(server) + "/" + path).build();
        // ImageIO.read returns null when the bytes are not a readable image, so a bad upload fails
        // on the size check.
        return ImageIO.read(new ByteArrayInputStream(new OkHttpClient().newCall(request).execute().body().bytes()));
    }

    @Test
    public void avatarFromCameraOrAlbumIsCroppedSquareCompressedAndUploaded() throws Exception {
        // Permissions are granted up front so the picker goes straight to the system intent
        // without asking.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        File dir = PBitmapUtils.getPickerFileDirectory(app());
        // The camera returns a 1000x600 bitmap in the data extra; the square crop keeps the
        // shorter side, so a 600x600 image is served.
        String first = avatar(0, new Intent().putExtra("data", Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888)));
        BufferedImage image = served(first);
        assertEquals(Arrays.asList(600, 600), Arrays.asList(image.getWidth(), image.getHeight()));
        // Each upload leaves exactly one compress_ file in the picker directory.
        assertEquals(1, dir.listFiles().length);
        assertTrue(dir.listFiles()[0].getName().startsWith("compress_"));

        File picked = new File(app().getFilesDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 300x500 album image is cropped to 300x300 by the same rule.
            Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String second = avatar(1, new Intent().setData(Uri.fromFile(picked)));
        // Every upload gets a new picture name, so the second path differs from the first.
        assertNotEquals(first, second);
        image = served(second);
        assertEquals(Arrays.asList(300, 300), Arrays.asList(image.getWidth(), image.getHeight()));
        // The picked original is left in place, and the picker directory now holds two compressed
        // files.
        assertTrue(picked.exists());
        assertEquals(2, dir.listFiles().length);
    }

    @Test
    public void logOutSendsTheTokenClearsItShutsPushAndOpensLogin() throws Exception {
        open();
        String token = stored("accessToken");
        // Seeds an alias and an active push channel so the logout has push state to clear.
        SharedPreferencesUtils.setParam(app(), "aliasID", "alias-1");
        PushServiceFactory.getCloudPushService().turnOnPushChannel(NONE);
        PushServiceFactory.getCloudPushService().addAlias("alias-1", NONE);
        MockWebServer mock = new MockWebServer();
        mock.enqueue(new MockResponse().setBody("{\"code\":200}"));
        mock.start();
        SharedPreferencesUtils.setParam(app(), "baseUrl", mock.url("/v2").toString());

        tap(mine.findViewById(R.id.loginout));
        assertTrue(dialogTexts().contains(main.getString(R.string.confirmLogout)));
        ok();
        RecordedRequest logout = mock.takeRequest();
        assertEquals("/v2/logout", logout.getPath());
        assertEquals(token, logout.getHeader("Authorization"));
        // The logout body is the form-encoded user id of the stub user.
        assertEquals("fUserid=1", logout.getBody().readUtf8());
        assertEquals("", stored("accessToken"));
        assertEquals("", stored("aliasID"));
        // After logout the alias is empty and the push channel is off.
        assertEquals(Arrays.asList("", "off"), pushState());
        Intent login = next(main);
        assertEquals(LoginNewActivity.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK, so login replaces the whole back
        // stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        mock.shutdown();
    }
}
