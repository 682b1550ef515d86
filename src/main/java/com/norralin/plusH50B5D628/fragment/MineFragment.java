/*
 * Builds the account page: a header with the user's avatar, name and phone, a banner image, and a
 * list of menu rows assembled from a server-supplied menu list passed in through newInstance. User
 * details live as a JSON string cached in SharedPreferences under "userData". initUserData
 * refreshes that string from the getUserInfo endpoint and setUserData draws it, while the static
 * Consts flags decide whether a fetch is needed on creation or on resume. Rows that open a screen
 * carry their own listeners; rows handled by onClick are told apart by integer view tags. Changing
 * the avatar runs from chooseUserPic through takePhoto or choosePhoto behind a permission check,
 * then through compression and uploadUserIcon, which refetches the user data on success.
 */
package com.norralin.plusH50B5D628.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norralin.plusH50B5D628.APIService;
import com.norralin.plusH50B5D628.LoginNewActivity;
import com.norralin.plusH50B5D628.MyApplication;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.activity.AppSettingActivity;
import com.norralin.plusH50B5D628.activity.FeedbackActivity;
import com.norralin.plusH50B5D628.activity.SetLanguageActivity;
import com.norralin.plusH50B5D628.activity.UserInfoActivity;
import com.norralin.plusH50B5D628.activity.UserReportActivity;
import com.norralin.plusH50B5D628.activity.VersionActivity;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.entity.MenuItem;
import com.norralin.plusH50B5D628.imagepickerdemo.WeChatPresenter;
import com.norralin.plusH50B5D628.util.CodeUtil;
import com.norralin.plusH50B5D628.util.DataCleanUtil;
import com.norralin.plusH50B5D628.util.DialogStringCallback;
import com.norralin.plusH50B5D628.util.FastClickUtil;
import com.norralin.plusH50B5D628.util.GoToLocalAppUtil;
import com.norralin.plusH50B5D628.util.PermissionUtils;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.nanchen.compresshelper.CompressHelper;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.CropConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.utils.PBitmapUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements View.OnClickListener so tagged menu rows can share one handler. Any row registered
 * with this fragment as its listener must carry an Integer tag, because onClick unboxes the tag
 * with an int cast.
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.user_icon)
    QMUIRadiusImageView mImageView;
    @BindView(R.id.ima)
    ImageView topImage;
    @BindView(R.id.user_name)
    TextView userText;
    @BindView(R.id.user_tele)
    TextView userTele;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, so the bound
     * view fields are only valid between those two calls.
     */
    private Unbinder unbinder;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    /**
     * Kept as a field so the clear-cache confirmation can rewrite its size text later. It stays
     * null when the menu list has no "clearCache" entry, and then no row carries tag 3, so that
     * branch of onClick cannot run. If the list holds duplicate "clearCache" entries, only the
     * last row created is referenced here.
     */
    private QMUICommonListItemView cacheItem;

    /**
     * Request codes that tell the camera flow (23) apart from the album flow (24), so
     * onRequestPermissionsResult can resume the flow that asked.
     */
    private final int PERMISSION_CODE_CAMERA1 = 23;
    private final int PERMISSION_CODE_CAMERA2 = 24;

    /**
     * The system recreates fragments through this no-argument constructor, so menu data must
     * travel in the arguments Bundle set by newInstance and not through constructor parameters.
     */
    public MineFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view;
        // A projectType of 1 selects the alternate layout; both layouts must define every id bound
        // below, or ButterKnife.bind fails.
        if (Consts.projectType == 1) {
            view = inflater.inflate(R.layout.fragment_mine2, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        // Binding must come before initView, which reads mImageView, topImage, mGroupListView and
        // the text views.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    public void initView() {
        // When another screen has already fetched and cached user data in this process, it is
        // drawn straight from SharedPreferences; otherwise a network fetch runs, and its success
        // callback sets the flag and then draws.
        if (Consts.hasUpdateUserInfo) {
            setUserData();
        } else {
            initUserData();
        }
        // With no arguments, the banner is left as the layout defines it and no rows are built,
        // but the empty section is still added to the list.
        Bundle bundle = getArguments();

        // Left icons are 20dp wide with their height left to wrap;
        // setUseTitleViewForSectionSpace(false) drops the title view that would otherwise space
        // the section.
        int size = QMUIDisplayHelper.dp2px(MyApplication.getMyApplication(), 20);
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(MyApplication.getMyApplication());
        section.setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT).setUseTitleViewForSectionSpace(false);

        if (bundle != null) {
            //传过来的菜单
            List<MenuItem> menuList = (List<MenuItem>) bundle.getSerializable("mineMenus");

            // Remote image URLs are built as ipAddress + "/" + iconUrl + "/" + file name; for
            // example, "A", "B" and "c.png" give "A/B/c.png". If a preference is missing, its part
            // is empty, so the slashes remain.
            String url = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "ipAddress", "");
            String fIconurl = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "iconUrl", "");
            String mineIcon = bundle.getString("mineIcon", "");
            // Caps the banner at half the screen height so a tall remote image cannot push the
            // menu list off screen.
            int maxHeight = QMUIDisplayHelper.getScreenHeight(MyApplication.getMyApplication()) / 2;
            topImage.setMaxHeight(maxHeight);
            // An empty mineIcon skips loading, leaving whatever image the layout gives topImage.
            if (!TextUtils.isEmpty(mineIcon)) {
                // The two branches differ only in the error drawable shown when the load fails;
                // the placeholder is the same.
                if (Consts.projectType == 1) {
                    Glide.with(this)
                            .load(url + "/" + fIconurl + "/" + mineIcon)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.drawable.white_placeholder)
                            .error(R.drawable.top_pic2)
                            .into(topImage);
                } else {
                    Glide.with(this)
                            .load(url + "/" + fIconurl + "/" + mineIcon)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.drawable.white_placeholder)
                            .error(R.drawable.top_pic)
                            .into(topImage);
                }

            }

            // Rows appear in the order of menuList. Codes not matched below are skipped silently,
            // so the server can send entries this screen does not handle.
            if (menuList != null && menuList.size() > 0) {
                for (final MenuItem menuItem : menuList) {
                    String fCode = menuItem.getfCode();
                    switch (fCode) {
                        case "personInfo":
                            // Each row starts with a bundled mipmap icon; setUrlPic may later swap
                            // it for a remote one once that image loads.
                            final QMUICommonListItemView itemView = mGroupListView.createItemView(
                                    ContextCompat.getDrawable(MyApplication.getMyApplication(), R.mipmap.user),
                                    menuItem.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL,
                                    QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                            if (!TextUtils.isEmpty(menuItem.getfIconurl())) {
                                setUrlPic(itemView, menuItem.getfIconurl());
                            }
                            section.addItemView(itemView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each handler drops the click when
                                    // FastClickUtil.isFastClick(v, 500) is true, the same guard
                                    // used throughout this fragment, so a double tap does not open
                                    // two screens.
                                    if (FastClickUtil.isFastClick(v, 500)) {
                                        return;
                                    }
                                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                                    // The anonymous listener captures the final menuItem, so each
                                    // row passes its own menu id to the opened screen.
                                    intent.putExtra("menuId", menuItem.getfMenuid());
                                    startActivity(intent);
                                }
                            });
                            break;
                        case "clearCache":
                            cacheItem = mGroupListView.createItemView(
                                    ContextCompat.getDrawable(MyApplication.getMyApplication(), R.mipmap.cache),
                                    menuItem.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL,
                                    QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                            if (!TextUtils.isEmpty(menuItem.getfIconurl())) {
                                setUrlPic(cacheItem, menuItem.getfIconurl());
                            }
                            // Any failure while measuring the cache is printed and leaves the
                            // detail text empty; the row is still added and stays clickable.
                            try {
                                String totalCacheSize = DataCleanUtil.getTotalCacheSize(MyApplication.getMyApplication());
                                cacheItem.setDetailText(totalCacheSize);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Tag 3 routes this row to the clear-cache branch of onClick.
                            cacheItem.setTag(3);
                            section.addItemView(cacheItem, this);
                            break;
                        case "feedback":
                            QMUICommonListItemView itemView1 = mGroupListView.createItemView(
                                    ContextCompat.getDrawable(MyApplication.getMyApplication(), R.mipmap.feedback),
                                    menuItem.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL,
                                    QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                            if (!TextUtils.isEmpty(menuItem.getfIconurl())) {
                                setUrlPic(itemView1, menuItem.getfIconurl());
                            }
                            // Tag 2 routes this row to the feedback branch of onClick.
                            itemView1.setTag(2);
                            section.addItemView(itemView1, this);
                            break;
                        case "settings":
                            QMUICommonListItemView itemView2 = mGroupListView.createItemView(
                                    ContextCompat.getDrawable(MyApplication.getMyApplication(), R.mipmap.setting),
                                    menuItem.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL,
                                    QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                            if (!TextUtils.isEmpty(menuItem.getfIconurl())) {
                                setUrlPic(itemView2, menuItem.getfIconurl());
                            }
                            section.addItemView(itemView2, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (FastClickUtil.isFastClick(v, 500)) {
                                        return;
                                    }
                                    Intent intent = new Intent(getActivity(), AppSettingActivity.class);
                                    intent.putExtra("menuId", menuItem.getfMenuid());
                                    startActivity(intent);
                                }
                            });
                            break;
                        case "versionInfo":
                            QMUICommonListItemView itemView3 = mGroupListView.createItemView(
                                    ContextCompat.getDrawable(MyApplication.getMyApplication(), R.mipmap.version),
                                    menuItem.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL,
                                    QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                            if (!TextUtils.isEmpty(menuItem.getfIconurl())) {
                                setUrlPic(itemView3, menuItem.getfIconurl());
                            }
                            section.addItemView(itemView3, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (FastClickUtil.isFastClick(v, 500)) {
                                        return;
                                    }
                                    Intent intent = new Intent(getActivity(), VersionActivity.class);
                                    intent.putExtra("menuId", menuItem.getfMenuid());
                                    startActivity(intent);
                                }
                            });
                            break;
                        case "switchLanguage":
                            QMUICommonListItemView languageView = mGroupListView.createItemView(
                                    ContextCompat.getDrawable(MyApplication.getMyApplication(), R.mipmap.language),
                                    menuItem.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL,
                                    QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                            if (!TextUtils.isEmpty(menuItem.getfIconurl())) {
                                setUrlPic(languageView, menuItem.getfIconurl());
                            }
                            // Tag 6 routes this row to the language screen in onClick.
                            languageView.setTag(6);
                            section.addItemView(languageView, this);
                            break;
                        case "pushRecord":
                            QMUICommonListItemView recordView = mGroupListView.createItemView(
                                    ContextCompat.getDrawable(MyApplication.getMyApplication(), R.mipmap.push_record),
                                    menuItem.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL,
                                    QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                            if (!TextUtils.isEmpty(menuItem.getfIconurl())) {
                                setUrlPic(recordView, menuItem.getfIconurl());
                            }
                            section.addItemView(recordView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (FastClickUtil.isFastClick(v, 500)) {
                                        return;
                                    }
                                    Intent intent = new Intent(getActivity(), UserReportActivity.class);
                                    // Unlike the other screens, this row passes the menu's action
                                    // URL instead of its menu id.
                                    intent.putExtra("actionUrl", menuItem.getfActionurl());
                                    startActivity(intent);
                                }
                            });
                            break;
                        case "shareApp":
                            QMUICommonListItemView shareItem = mGroupListView.createItemView(
                                    ContextCompat.getDrawable(MyApplication.getMyApplication(), R.mipmap.share),
                                    menuItem.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL,
                                    QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                            if (!TextUtils.isEmpty(menuItem.getfIconurl())) {
                                setUrlPic(shareItem, menuItem.getfIconurl());
                            }
                            // Tag 5 routes this row to the share sheet in onClick.
                            shareItem.setTag(5);
                            section.addItemView(shareItem, this);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // Rows only show once the section is attached here, after the loop has filled it.
        section.addTo(mGroupListView);

    }

    /**
     * Loads a remote icon for a menu row by building the same ipAddress/iconUrl/path URL used for
     * the banner. The drawable is set only when the load succeeds; on failure the bundled icon
     * chosen at creation stays.
     */
    private void setUrlPic(QMUICommonListItemView itemView, String path) {
        String url = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "ipAddress", "");
        String fIconurl = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "iconUrl", "");
        if (!TextUtils.isEmpty(path)) {
            Glide.with(this)
                    .asDrawable()
                    .load(url + "/" + fIconurl + "/" + path)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            itemView.setImageDrawable(resource);
                        }
                    });
        }
    }

    //设置用户名等信息
    private void setUserData() {
        // An empty or malformed "userData" string throws JSONException before any view is touched;
        // a missing "userInfo" object leaves userInfoObject null and throws on the next line. The
        // broad catch swallows both, so the header keeps its previous content.
        String userData = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "userData", "");
        try {
            JSONObject userObject = new JSONObject(userData);
            // The avatar folder comes from the top level of the cached JSON, while the file name
            // comes from the nested userInfo object; both are needed to build the URL.
            String userIconUrl = userObject.optString("userIconUrl", "");
            JSONObject userInfoObject = userObject.optJSONObject("userInfo");
            String fUsername = userInfoObject.optString("fUsername", "");
            String fUserphone = userInfoObject.optString("fUserphone", "");
            String fApppicturename = userInfoObject.optString("fApppicturename", "");

            String imageUrl = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "ipAddress", "");

            //头像
            if (TextUtils.isEmpty(fApppicturename)) {
                //默认
                Glide.with(MyApplication.getMyApplication())
                        .load(R.mipmap.loginp)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .error(R.mipmap.loginp)
                        .placeholder(R.mipmap.loginp)
                        .into(mImageView);
            } else {
                Glide.with(MyApplication.getMyApplication())
                        .load(imageUrl + "/" + userIconUrl + "/" + fApppicturename)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .error(R.mipmap.loginp)
                        .into(mImageView);
            }

            //用户名
            userText.setText(fUsername);
            userTele.setText(fUserphone);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取用户信息
    private void initUserData() {
        // Reads the base URL, user id and token fresh on each call, so a new login or a change of
        // server is picked up without recreating the fragment.
        String baseUrl = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "baseUrl", "");
        String userId = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "userId", "");
        String token = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "accessToken", "");
        OkHttpUtils
                .get()
                .url(baseUrl + "/getUserInfo")
                .addHeader("Authorization", token)
                .addParams("fUserid", userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure, a toast is shown and the header is drawn from
                        // whatever user data was cached earlier.
                        Toast.makeText(MyApplication.getMyApplication(), R.string.call_fail, Toast.LENGTH_SHORT).show();
                        setUserData();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            // The response code arrives as a string; "200" means success, and its
                            // "data" value is cached raw so setUserData can parse it now and on
                            // later screens.
                            if (code.equals("200")) {
                                String data = jsonObject.optString("data");
                                SharedPreferencesUtils.setParam(MyApplication.getMyApplication(), "userData", data);
                                // Setting this flag lets fragments created later in the process
                                // skip the fetch and draw from the cache.
                                Consts.hasUpdateUserInfo = true;
                                setUserData();
                            } else if (code.equals("5000")) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                String stackTrace = null;
                                if (data != null) {
                                    stackTrace = data.optString("stackTrace");
                                }
                                CodeUtil.showCodeTip(MyApplication.getMyApplication(), code, stackTrace);
                            } else {
                                CodeUtil.showCodeTip(MyApplication.getMyApplication(), code, "");
                            }
                        } catch (JSONException e) {
                            // An unparseable body shows a tip with the literal code
                            // "JSONException"; a NullPointerException is only printed.
                            CodeUtil.showCodeTip(MyApplication.getMyApplication(), "JSONException", "");
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Another screen sets Consts.isChanged after editing user details; coming back here
        // triggers a refetch. The flag is cleared right after the request is queued, not when it
        // completes.
        if (Consts.isChanged) {
            //如果修改了一些信息，重新获取
            initUserData();
            Consts.isChanged = false;
        }
    }

    @OnClick(R.id.loginout)
    public void loginOut(View view) {
        if (FastClickUtil.isFastClick(view, 500)) {
            return;
        }

        // A detached fragment has no activity to host the dialog, so the click does nothing.
        if (getActivity() != null) {
            MessageDialog.show((AppCompatActivity) getActivity(), getString(R.string.notifyTitle), getString(R.string.confirmLogout),
                    getString(R.string.confirm), getString(R.string.cancel))
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            // The token is read before it is cleared a few steps later, so the
                            // logout request still carries the session being ended.
                            String token = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "accessToken", "");
                            String baseUrl = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "baseUrl", "");
                            Map<String, String> params = new HashMap<>();
                            params.put("fUserid", (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "userId", ""));
                            // A Retrofit instance is built per logout, with a trailing "/" added
                            // because Retrofit rejects base URLs that do not end in a slash.
                            new Retrofit.Builder().baseUrl(baseUrl + "/").build().create(APIService.class)
                                    .logout(token, params).enqueue(new Callback<ResponseBody>() {
                                        // Both callbacks are empty, so the server's answer is
                                        // ignored and local logout proceeds whether the request
                                        // succeeds, fails or is still pending.
                                        @Override
                                        public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                                        }

                                        @Override
                                        public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                                        }
                                    });
                            // Clearing the stored token right away means later requests from this
                            // app send an empty Authorization header until the next login.
                            SharedPreferencesUtils.setParam(MyApplication.getMyApplication(), "accessToken", "");
                            // Sends an empty message with what 3 to the application-wide handler
                            // before navigating away.
                            MyApplication.getHandler().sendEmptyMessage(3);
                            Intent intent = new Intent(getActivity(), LoginNewActivity.class);
                            // NEW_TASK with CLEAR_TASK removes every activity in the current task,
                            // so back from the login screen cannot return to this logged-in page.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            return false;
                        }
                    });
        }

    }

    /**
     * 删除照片
     */
    private boolean deleteFile(String path) {
        // Returns false without touching anything when the path is missing or names a directory;
        // otherwise returns the result of File.delete.
        File file = new File(path);
        //传入参数不存在或不是文件，什么也不做
        if (!file.isFile() || !file.exists()) {
            return false;
        }
        return file.delete();
    }

    private void takePhoto() {
        // The camera flow and the album flow ask for the same three permissions, and only the
        // request code tells them apart.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        // When the check returns false, the method stops; onRequestPermissionsResult re-enters it
        // for code 23 once no reported result is denied.
        boolean result = PermissionUtils.checkPermissionFirst(MyApplication.getMyApplication(), PERMISSION_CODE_CAMERA1, permissions);
        if (!result) return;

        // A 1:1 crop with a 50 margin, crop style 1 and a transparent gap around the crop box;
        // choosePhoto applies the same values through the builder.
        CropConfig config = new CropConfig();
        config.setCropRatio(1, 1);
        config.setCropRectMargin(50);
        config.setCropStyle(1);
        config.setCropGapBackgroundColor(Color.TRANSPARENT);

        if (getActivity() != null) {
            ImagePicker.takePhotoAndCrop(getActivity(), new WeChatPresenter(), config, new OnImagePickCompleteListener() {
                @Override
                public void onImagePickComplete(ArrayList<ImageItem> items) {
                    // An empty result list, as when nothing was captured, does nothing.
                    if (items.size() > 0) {
                        String path = items.get(0).getPath();
                        String cropUrl = items.get(0).getCropUrl();
                        File file = new File(cropUrl);
                        // Compresses the crop into the picker's own directory as a new file, so
                        // the raw photo and the crop can both be deleted without losing the upload
                        // source.
                        File newFile = new CompressHelper.Builder(getActivity())
                                .setDestinationDirectoryPath(PBitmapUtils.getPickerFileDirectory(getActivity()).getPath())
                                .build()
                                .compressToFile(file);
                        //删除之前的
                        deleteFile(path);
                        // Both the captured photo and its crop are deleted, because the camera
                        // output exists only for this flow.
                        deleteFile(cropUrl);
                        uploadUserIcon(newFile);
                    }
                }
            });
        }
    }

    /**
     * Album variant of the avatar flow, gated by request code 24 and resumed through
     * onRequestPermissionsResult in the same way as takePhoto.
     */
    public void choosePhoto() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        boolean result = PermissionUtils.checkPermissionFirst(MyApplication.getMyApplication(), PERMISSION_CODE_CAMERA2, permissions);
        if (!result) return;

        // Loads images only, with GIFs filtered out, and applies the same square crop settings as
        // takePhoto.
        ImagePicker.withMulti(new WeChatPresenter())//指定presenter
                .mimeTypes(MimeType.ofImage())//设置要加载的文件类型，可指定单一类型
                .filterMimeTypes(MimeType.GIF)//设置需要过滤的文件类型
                .setCropRatio(1, 1)
                .cropRectMinMargin(50)
                .cropStyle(1)
                .cropGapBackgroundColor(Color.TRANSPARENT)
                .crop(getActivity(), new OnImagePickCompleteListener() {

                    @Override
                    public void onImagePickComplete(ArrayList<ImageItem> items) {
                        if (items.size() > 0) {
                            String cropUrl = items.get(0).getCropUrl();
                            File file = new File(cropUrl);
                            File newFile = new CompressHelper.Builder(getActivity())
                                    .setDestinationDirectoryPath(PBitmapUtils.getPickerFileDirectory(getActivity()).getPath())
                                    .build()
                                    .compressToFile(file);
                            //删除之前的
                            deleteFile(cropUrl);
                            uploadUserIcon(newFile);
                        }
                    }
                });
    }

    public void takeVideo() {
        String timeName = System.currentTimeMillis() + "";
        ImagePicker.takeVideo(getActivity(), timeName, 10000, true, new OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(ArrayList<ImageItem> items) {
            }
        });
    }

    @OnClick(R.id.user_icon)
    public void chooseUserPic(View view) {
        if (FastClickUtil.isFastClick(view, 500)) {
            return;
        }
        if (getActivity() != null) {
            BottomMenu.show((AppCompatActivity) getActivity(), new String[]{getString(R.string.photograph), getString(R.string.select_from_album)},
                    new OnMenuItemClickListener() {
                        @Override
                        public void onClick(String text, int index) {
                            // Index 0 is the first menu entry, the camera, and index 1 is the
                            // album; any other index is ignored.
                            if (index == 0) {
                                takePhoto();
                            } else if (index == 1) {
                                choosePhoto();
                            }
                        }
                    });
        }
    }

    //上传用户头像
    private void uploadUserIcon(File file) {
        // Sends the compressed avatar as a multipart POST together with the user id and the stored
        // token.
        String baseUrl = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "baseUrl", "");
        String userId = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "userId", "");
        String token = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "accessToken", "");
        OkHttpUtils
                .post()
                .url(baseUrl + "/updateUserInfo")
                .addHeader("Authorization", token)
                .addFile("file", "userPic.png", file)
                .addParams("fUserid", userId)
                .build()
                .execute(new DialogStringCallback(getActivity()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(MyApplication.getMyApplication(), R.string.call_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            // On success the new picture name is not read from this response;
                            // initUserData refetches the full user record, caches it and redraws
                            // the header.
                            if (code.equals("200")) {
                                initUserData();
                            } else if (code.equals("5000")) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // Unlike initUserData, a missing data object here passes an empty
                                // string to the tip rather than null.
                                String stackTrace = data == null ? "" : data.optString("stackTrace");
                                CodeUtil.showCodeTip(MyApplication.getMyApplication(), code, stackTrace);
                            } else {
                                CodeUtil.showCodeTip(MyApplication.getMyApplication(), code, "");
                            }
                        } catch (JSONException e) {
                            CodeUtil.showCodeTip(MyApplication.getMyApplication(), "JSONException", "");
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; the bound fields must not be used after this, though
        // async callbacks already queued may still run.
        unbinder.unbind();
    }

    /**
     * Packs the menu list and banner file name into the arguments that initView reads back under
     * the keys "mineMenus" and "mineIcon".
     */
    public static MineFragment newInstance(List<MenuItem> mineMenus, String fIconUrl) {

        Bundle args = new Bundle();

        // The list is cast to Serializable, so callers must pass a serializable List
        // implementation such as ArrayList, or this cast throws ClassCastException.
        args.putSerializable("mineMenus", (Serializable) mineMenus);
        args.putString("mineIcon", fIconUrl);
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Offers sharing targets in a grid sheet: each messaging option is added only if its app's
     * package is installed, and the copy-link option is always present. The third addItem argument
     * (0, 1 or 2) is what the click listener reads back as the item's tag.
     */
    private void showSimpleBottomSheetGrid() {
        GoToLocalAppUtil goToLocalAppUtil = new GoToLocalAppUtil(getActivity());
        QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(getActivity());
        if (goToLocalAppUtil.checkMapAppsIsExist("com.tencent.mm")) {
            builder.addItem(R.mipmap.icon_more_operation_share_friend, getResources().getString(R.string.ShareWechatFriends), 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE);
        }
        if (goToLocalAppUtil.checkMapAppsIsExist("com.tencent.mobileqq")) {
            builder.addItem(R.mipmap.mobile_qq, getResources().getString(R.string.ShareQQFriends), 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE);
        }
        builder.addItem(R.mipmap.icon_clone, getResources().getString(R.string.Copylinks), 2, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE);
        builder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet dialog, View itemView) {
                if (FastClickUtil.isFastClick(itemView, 500)) {
                    return;
                }
                dialog.dismiss();
                // The switch below relies on the builder storing that integer as the item view's
                // tag; with no installed apps, only tag 2 can occur.
                int tag = (int) itemView.getTag();
                String url;
                // The store link differs by projectType, matching the layout choice made in
                // onCreateView.
                if (Consts.projectType == 1) {
                    url = "https://a.app.qq.com/o/simple.jsp?pkgname=com.energy.application3000web";
                } else {
                    url = "https://a.app.qq.com/o/simple.jsp?pkgname=com.norralin.plusH50B5D628";
                }
                if (getActivity() != null) {
                    switch (tag) {
                        case 0:
                            //微信
                            shareWechatFriend(getActivity(), url);
                            break;
                        case 1:
                            //QQ
                            shareQQ(getActivity(), url);
                            break;
                        case 2:
                            //复制APP网址
                            ClipboardManager myClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            // The link goes on the clipboard as a raw URI clip. The success toast
                            // appears even when the clipboard service is null and nothing was
                            // copied.
                            ClipData myClip = ClipData.newRawUri("Label", Uri.parse(url));
                            if (myClipboard != null)
                                myClipboard.setPrimaryClip(myClip);
                            Toast.makeText(getActivity(), R.string.copy_success, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;

                    }
                }

            }
        })
                .build()
                .show();

    }

    /**
     * 调用第三方应用分享（QQ）
     */
    private void shareQQ(Context context, String text) {
        // Targets one activity of the installed app explicitly by component name, so no chooser
        // appears; the text is sent as text/plain with a localized subject.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share));
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        context.startActivity(shareIntent);
    }

    /**
     * 调用第三方应用分享（微信好友）
     */
    private void shareWechatFriend(Context context, String text) {
        // Sends the link as plain text to one named activity of the other app, again bypassing the
        // chooser. No MIME type is set, only the action, the component and the extras.
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The same text is also put under the "Kdescription" key, with an empty string substituted
        // when the text is empty.
        intent.putExtra("Kdescription", TextUtils.isEmpty(text) ? "" : text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (FastClickUtil.isFastClick(view, 500)) {
            return;
        }
        // Only list rows carry the integer tags, so clicks from any other view type fall through
        // untouched.
        if (view instanceof QMUICommonListItemView) {
            int tag = (int) view.getTag();
            switch (tag) {
                case 2://意见反馈
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                    break;
                case 3://清除缓存
                    if (getActivity() != null) {
                        MessageDialog.show((AppCompatActivity) getActivity(), getString(R.string.notifyTitle), getString(R.string.cachetip),
                                getString(R.string.confirm), getString(R.string.cancel))
                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        // The activity is checked again because the dialog can
                                        // still be confirmed after the fragment has been detached.
                                        if (getActivity() == null) return false;
                                        try {
                                            // The cache is cleared first, then measured again, so
                                            // the row shows the size that remains after clearing.
                                            DataCleanUtil.clearAllCache(getActivity());
                                            String totalCacheSize = DataCleanUtil.getTotalCacheSize(getActivity());
                                            cacheItem.setDetailText(totalCacheSize);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return false;
                                    }
                                });
                    }
                    break;
                case 5://分享APP
                    showSimpleBottomSheetGrid();
                    break;
                case 6:
                    startActivity(new Intent(getActivity(), SetLanguageActivity.class));
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any PERMISSION_DENIED blocks the flow. An empty result, as
        // delivered when a request is interrupted, counts as granted, so the photo flow just
        // checks again.
        boolean isAllGranted = true;
        // The loop walks permissions.length and indexes grantResults in step with it; a single
        // denied entry clears isAllGranted.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                isAllGranted = false;
            }
        }
        // 判断 是否所有的权限都申请成功了
        if (isAllGranted == true) {
            Log.d("onRequestPermission", "onRequestPermissionsResult: 允许所有权限");
            // When every entry is granted, the flow that asked is restarted by its request code;
            // any other code is only logged.
            if (requestCode == PERMISSION_CODE_CAMERA1) {
                takePhoto();
            } else if (requestCode == PERMISSION_CODE_CAMERA2) {
                choosePhoto();
            }
        } else {
            // Any denial shows the dialog that links to this app's system settings page.
            showMissingPermissionDialog();
        }
    }

    /**
     * Explains that permissions are missing and offers cancel or a jump to settings; the cancel
     * listener is empty, so that button only closes the dialog.
     */
    private void showMissingPermissionDialog() {//提示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);

        // 取消
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.setPositiveButton(R.string.setting,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });
        // Not cancelable, so back or an outside tap cannot close it; the user has to choose one of
        // the two buttons.
        builder.setCancelable(false);

        builder.show();
    }

    /**
     * 设置权限
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI makes the settings screen open on this app's own detail page, where
        // permissions can be granted by hand.
        intent.setData(Uri.parse("package:" + MyApplication.getMyApplication().getPackageName()));
        startActivity(intent);
    }
}
