/*
 * Builds a settings screen whose rows come from the server. onCreate reads a parent menu id from
 * the launching intent, initView prepares the top bar and one shared list section, and getData
 * requests the child menus for that id. The response callback turns each known menu code into a
 * row with a bundled icon, and setUrlPic may swap in a remote icon. The section is attached to the
 * list only after every row is added. Rows open other screens, show or clear the cache size, or
 * open a bottom sheet that shares or copies a fixed link.
 */
package com.norralin.plusH50B5D628.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.plusH50B5D628.BaseActivity;
import com.norralin.plusH50B5D628.MyApplication;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.entity.MenuItem;
import com.norralin.plusH50B5D628.util.CodeUtil;
import com.norralin.plusH50B5D628.util.DataCleanUtil;
import com.norralin.plusH50B5D628.util.DialogStringCallback;
import com.norralin.plusH50B5D628.util.FastClickUtil;
import com.norralin.plusH50B5D628.util.GoToLocalAppUtil;
import com.norralin.plusH50B5D628.util.MultiLanguageUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

/**
 * Fields marked with BindView are filled by ButterKnife.bind in onCreate, so they are null before
 * that call.
 */
public class AppSettingActivity extends BaseActivity {
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;
    @BindView(R.id.topbar_settingWeb)
    QMUITopBarLayout topBar;
    /**
     * Sent to the server as pid; it is 0 when the launching intent carries no menuId extra.
     */
    private int menuId;
    /**
     * Created in initView and filled later inside the asynchronous network callback, so it must
     * exist before getData runs.
     */
    private QMUIGroupListView.Section section;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appsetting);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout, and initView uses topBar and mGroupListView right after.
        ButterKnife.bind(this);
        //设置状态栏透明并撑起布局
        QMUIStatusBarHelper.translucent(this);
        menuId = getIntent().getIntExtra("menuId", 0);
        // initView creates the section and then starts the request, so the list stays empty until
        // the response arrives.
        initView();
    }

    private void initView() {
        topBar.setTitle(R.string.setting);
        // The back button only finishes this screen and sets no result for the caller.
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int iconSize = QMUIDisplayHelper.dp2px(this, 20);
        section = QMUIGroupListView.newSection(this);
        // The icon width is fixed at 20dp, and the height follows the drawable.
        // At density 3.0 the width is 60px.
        section.setLeftIconSize(iconSize, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setUseTitleViewForSectionSpace(false);
        // Called last so the section already has its icon size and spacing before rows are created
        // in the callback.
        getData();
    }

    /**
     * Fetches the child menus of menuId and builds one row per recognised code. The base URL and
     * token come from shared preferences with empty defaults, so with nothing stored the URL
     * becomes just /getSubinfoVoByPid with an empty Authorization header.
     */
    private void getData() {

        String url = (String) SharedPreferencesUtils.getParam(this, "baseUrl", "");
        String token = (String) SharedPreferencesUtils.getParam(this, "accessToken", "");
        // The server receives english=1 only when the current language type is LANGUAGE_EN,
        // otherwise 0. For example, an English UI with menuId 12 sends english=1 and pid=12.
        String english = "0";
        if (MultiLanguageUtil.getInstance().getLanguageType() == MultiLanguageUtil.LANGUAGE_EN) {
            english = "1";
        }
        // A GET request sends the token unchanged as the Authorization header, with english and
        // pid as query parameters. The callback is built with this activity as its context.
        OkHttpUtils.get().url(url + "/getSubinfoVoByPid")
                .addHeader("Authorization", token)
                .addParams("english", english)
                .addParams("pid", String.valueOf(menuId))
                .build()
                .execute(new DialogStringCallback(this) {
                    // A network failure only shows a short toast. The list stays empty and no
                    // retry is made.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(AppSettingActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Only JSONException and NullPointerException are caught here. Any other
                        // exception thrown while building rows is not handled in this method.
                        try {
                            //判断code是否正确
                            JSONObject jsonObject = JSON.parseObject(response);
                            // A response without a code field leaves code null, so equals throws
                            // NullPointerException, which the last catch only prints.
                            final String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                // menuList is read as text and then parsed a second time into
                                // MenuItem objects.
                                String menuList = dataObject.getString("menuList");
                                List<MenuItem> list = JSON.parseArray(menuList, MenuItem.class);
                                // A null or empty list adds nothing and never attaches the
                                // section, which leaves the screen blank.
                                if (list != null && list.size() > 0) {
                                    // Rows appear in the order the server lists them. Each
                                    // MenuItem is final so the click listeners below can capture
                                    // it.
                                    for (final MenuItem m : list) {
                                        // Switching on a null fCode throws NullPointerException,
                                        // which ends the loop before addTo, so no row at all is
                                        // shown. Codes not listed here are skipped and get no row.
                                        switch (m.getfCode()) {
                                            case "EZAuth":
                                                // Each row starts with a bundled icon, the server's
                                                // menu name, no detail text and a chevron accessory.
                                                // A non-empty fIconurl later replaces the icon if
                                                // the download delivers one.
                                                final QMUICommonListItemView ezItem = mGroupListView.createItemView(ContextCompat.getDrawable(AppSettingActivity.this, R.mipmap.ezauth), m.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                                                if (!TextUtils.isEmpty(m.getfIconurl())) {
                                                    setUrlPic(ezItem, m.getfIconurl());
                                                }
                                                // Every case follows the same order: build the item,
                                                // optionally request a remote icon, then add it with
                                                // its click listener.
                                                section.addItemView(ezItem, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // A click for which FastClickUtil.isFastClick
                                                        // returns true with the 500 argument is dropped
                                                        // before any navigation.
                                                        if (FastClickUtil.isFastClick(v, 500)) {
                                                            return;
                                                        }
                                                        // The EZAuth screen is started with no extras.
                                                        Intent intent1 = new Intent(AppSettingActivity.this, EZAccessActivity.class);
                                                        startActivity(intent1);
                                                    }
                                                });
                                                break;
                                            case "accountSecurity":
                                                final QMUICommonListItemView securityItem = mGroupListView.createItemView(ContextCompat.getDrawable(AppSettingActivity.this, R.mipmap.security), m.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                                                if (!TextUtils.isEmpty(m.getfIconurl())) {
                                                    setUrlPic(securityItem, m.getfIconurl());
                                                }
                                                section.addItemView(securityItem, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (FastClickUtil.isFastClick(v, 500)) {
                                                            return;
                                                        }
                                                        Intent intent1 = new Intent(AppSettingActivity.this, AccountAndSecutityActivity.class);
                                                        // The row's own menu id, not this screen's menuId,
                                                        // is forwarded as the menuId extra.
                                                        intent1.putExtra("menuId", m.getfMenuid());
                                                        startActivity(intent1);
                                                    }
                                                });
                                                break;
                                            case "UploadPosition":
                                                final QMUICommonListItemView positionItem = mGroupListView.createItemView(ContextCompat.getDrawable(AppSettingActivity.this, R.mipmap.userownpic), m.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                                                if (!TextUtils.isEmpty(m.getfIconurl())) {
                                                    setUrlPic(positionItem, m.getfIconurl());
                                                }
                                                section.addItemView(positionItem, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (FastClickUtil.isFastClick(v, 500)) {
                                                            return;
                                                        }
                                                    }
                                                });
                                                break;
                                            case "MsgNotificationLower":
                                                final QMUICommonListItemView notificationItem = mGroupListView.createItemView(ContextCompat.getDrawable(AppSettingActivity.this, R.mipmap.msgnotify), m.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                                                if (!TextUtils.isEmpty(m.getfIconurl())) {
                                                    setUrlPic(notificationItem, m.getfIconurl());
                                                }
                                                section.addItemView(notificationItem, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent1 = new Intent(AppSettingActivity.this, SetMsgActivity.class);
                                                        // This row passes the server's fActionurl as
                                                        // actionUrl instead of a menu id.
                                                        intent1.putExtra("actionUrl", m.getfActionurl());
                                                        startActivity(intent1);
                                                    }
                                                });
                                                break;
                                            case "versionInfoLower":
                                                final QMUICommonListItemView versionItem = mGroupListView.createItemView(ContextCompat.getDrawable(AppSettingActivity.this, R.mipmap.version), m.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                                                if (!TextUtils.isEmpty(m.getfIconurl())) {
                                                    setUrlPic(versionItem, m.getfIconurl());
                                                }
                                                section.addItemView(versionItem, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (FastClickUtil.isFastClick(v, 500)) {
                                                            return;
                                                        }
                                                        Intent intent1 = new Intent(AppSettingActivity.this, VersionActivity.class);
                                                        // As with the security row, the child's fMenuid is
                                                        // forwarded rather than this screen's id.
                                                        intent1.putExtra("menuId", m.getfMenuid());
                                                        startActivity(intent1);
                                                    }
                                                });
                                                break;
                                            case "feedbackLower":
                                                final QMUICommonListItemView feedbackItem = mGroupListView.createItemView(ContextCompat.getDrawable(AppSettingActivity.this, R.mipmap.feedback), m.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                                                if (!TextUtils.isEmpty(m.getfIconurl())) {
                                                    setUrlPic(feedbackItem, m.getfIconurl());
                                                }
                                                section.addItemView(feedbackItem, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (FastClickUtil.isFastClick(v, 500)) {
                                                            return;
                                                        }
                                                        Intent intent1 = new Intent(AppSettingActivity.this, FeedbackActivity.class);
                                                        startActivity(intent1);
                                                    }
                                                });
                                                break;
                                            case "switchLanguageLower":
                                                final QMUICommonListItemView languageItem = mGroupListView.createItemView(ContextCompat.getDrawable(AppSettingActivity.this, R.mipmap.language), m.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                                                if (!TextUtils.isEmpty(m.getfIconurl())) {
                                                    setUrlPic(languageItem, m.getfIconurl());
                                                }
                                                section.addItemView(languageItem, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (FastClickUtil.isFastClick(v, 500)) {
                                                            return;
                                                        }
                                                        Intent intent1 = new Intent(AppSettingActivity.this, SetLanguageActivity.class);
                                                        startActivity(intent1);
                                                    }
                                                });
                                                break;
                                            case "shareAppLower":
                                                final QMUICommonListItemView shareItem = mGroupListView.createItemView(ContextCompat.getDrawable(AppSettingActivity.this, R.mipmap.share), m.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                                                if (!TextUtils.isEmpty(m.getfIconurl())) {
                                                    setUrlPic(shareItem, m.getfIconurl());
                                                }
                                                section.addItemView(shareItem, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (FastClickUtil.isFastClick(v, 500)) {
                                                            return;
                                                        }
                                                        // The sheet is rebuilt on every click, so the
                                                        // installed-app checks run again each time.
                                                        showSimpleBottomSheetGrid();
                                                    }
                                                });
                                                break;
                                            case "clearCacheLower":
                                                final QMUICommonListItemView cacheItem = mGroupListView.createItemView(ContextCompat.getDrawable(AppSettingActivity.this, R.mipmap.cache), m.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                                                if (!TextUtils.isEmpty(m.getfIconurl())) {
                                                    setUrlPic(cacheItem, m.getfIconurl());
                                                }
                                                // The cache size is read once when the row is built.
                                                // If that read fails, the detail text stays empty
                                                // and the row is still added.
                                                try {
                                                    cacheItem.setDetailText(DataCleanUtil.getTotalCacheSize(AppSettingActivity.this));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                section.addItemView(cacheItem, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (FastClickUtil.isFastClick(v, 500)) {
                                                            return;
                                                        }
                                                        // Clearing waits for confirmation. Only the OK
                                                        // button has a listener that does any work.
                                                        MessageDialog.show(AppSettingActivity.this, getString(R.string.notifyTitle), getString(R.string.cachetip), getString(R.string.confirm), getString(R.string.cancel))
                                                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                                    @Override
                                                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                                                        try {
                                                                            // After clearing, the size is read again so the row
                                                                            // shows the new total. If either call throws, the
                                                                            // exception is only printed and the old text
                                                                            // remains.
                                                                            DataCleanUtil.clearAllCache(AppSettingActivity.this);
                                                                            cacheItem.setDetailText(DataCleanUtil.getTotalCacheSize(AppSettingActivity.this));
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        return false;
                                                                    }
                                                                });
                                                    }
                                                });
                                                break;
                                        }
                                    }
                                    // The section is attached once, after every row is added. This
                                    // is the only place it reaches the list view.
                                    section.addTo(mGroupListView);
                                }
                            } else if (code.equals("5000")) {
                                // For code 5000 the data object must hold stackTrace. A missing
                                // data object throws NullPointerException, which is only printed.
                                String stack = jsonObject.getJSONObject("data").getString("stackTrace");
                                CodeUtil.showCodeTip(AppSettingActivity.this, code, stack);
                            } else {
                                CodeUtil.showCodeTip(AppSettingActivity.this, code, "");
                            }
                        } catch (JSONException e) {
                            // Malformed JSON shows a tip with the literal code JSONException in
                            // place of a server code.
                            CodeUtil.showCodeTip(AppSettingActivity.this, "JSONException", "");
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads a remote icon for one row. The address joins ipAddress, iconUrl and urlPath with
     * slashes, and the first two come from preferences. For example, ipAddress A, iconUrl B and
     * path c.png load A/B/c.png. Only onResourceReady is overridden, so the bundled icon stays
     * unless a drawable arrives.
     */
    private void setUrlPic(final QMUICommonListItemView itemView, String urlPath) {

        String ipAddress = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "ipAddress", "");
        String iconUrl = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "iconUrl", "");
        // Glide is bound to this activity, so the load follows the activity's lifecycle.
        Glide.with(this)
                .asDrawable()
                .load(ipAddress + "/" + iconUrl + "/" + urlPath)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        itemView.setImageDrawable(resource);
                    }
                });
    }

    /**
     * Offers up to three items in one grid line. The two app items are added only when their
     * package check returns true, and copy link is always added. The third addItem argument (0, 1
     * or 2) is the value the click handler switches on.
     */
    private void showSimpleBottomSheetGrid() {
        GoToLocalAppUtil goToLocalAppUtil = new GoToLocalAppUtil(this);
        QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(this);

        if (goToLocalAppUtil.checkMapAppsIsExist("com.tencent.mm")) {
            builder.addItem(R.mipmap.icon_more_operation_share_friend,//icon
                    getResources().getString(R.string.ShareWechatFriends),//文字
                    0,
                    QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE);
        }
        if (goToLocalAppUtil.checkMapAppsIsExist("com.tencent.mobileqq")) {
            builder.addItem(R.mipmap.mobile_qq,//icon
                    getResources().getString(R.string.ShareQQFriends),//文字
                    1,
                    QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE);
        }
        builder.addItem(R.mipmap.icon_clone,//icon
                getResources().getString(R.string.Copylinks),//文字
                2,
                QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE);

        builder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet dialog, View itemView) {
                if (FastClickUtil.isFastClick(itemView, 500)) {
                    return;
                }
                // The sheet is dismissed before acting, so it closes whichever item was chosen.
                dialog.dismiss();
                // The tag stored by addItem comes back as an Integer and is unboxed here. For
                // example, tapping copy link yields 2.
                int tag = (int) itemView.getTag();
                switch (tag) {
                    case 0:
                        // Tags 0 and 1 exist only if their package check passed when the sheet was
                        // built, so these share calls are reached only in that case.
                        shareWechatFriend(AppSettingActivity.this, "https://a.app.qq.com/o/simple.jsp?pkgname=com.norralin.plusH50B5D628");
                        break;
                    case 1:
                        shareQQ(AppSettingActivity.this, "https://a.app.qq.com/o/simple.jsp?pkgname=com.norralin.plusH50B5D628");
                        break;
                    case 2:
                        // The link is stored as a raw URI clip with the label Label, then a toast
                        // confirms the copy.
                        ClipboardManager mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClip = ClipData.newRawUri("Label", Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.norralin.plusH50B5D628"));
                        mClipboard.setPrimaryClip(mClip);
                        Toast.makeText(AppSettingActivity.this, R.string.copy_success, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }).build().show();

    }

    /**
     * Sends the link as plain text with a subject straight to the JumpActivity component of
     * com.tencent.mobileqq, which skips the system chooser. FLAG_ACTIVITY_NEW_TASK lets any passed
     * Context start it. If that component is absent, startActivity throws
     * ActivityNotFoundException.
     */
    public void shareQQ(Context context, String url) {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("text/plain");// 分享的格式，这里是被分享的类型
        it.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share));
        it.putExtra(Intent.EXTRA_TEXT, url);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        it.setComponent(comp);
        context.startActivity(it);
    }

    /**
     * Sends the link to the ShareImgUI component of com.tencent.mm with no MIME type set. The text
     * goes in EXTRA_TEXT and also in the Kdescription extra, which becomes an empty string for a
     * null or empty url.
     */
    public void shareWechatFriend(Context context, String url) {
        Intent it = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI");
        it.setComponent(comp);
        it.setAction(Intent.ACTION_SEND);
        it.putExtra(Intent.EXTRA_TEXT, url);
        it.putExtra("Kdescription", TextUtils.isEmpty(url) ? "" : url);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }
}
