/*
 * Shows the user's nickname, phone and email as rows of a grouped list and lets each row be edited
 * in EditInfoActivity. onCreate reads the menu id, and initView builds the three rows once and
 * requests the row configuration for that id. The response decides which rows appear, in what
 * order and with which icons. initUserData then fills the rows' detail text from the user-info
 * endpoint. A tap opens the editor for a result, and onActivityResult writes the returned value
 * back into the same row objects, which are shared by all of these paths.
 */
package com.norralin.plusH50B5D628.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.plusH50B5D628.BaseActivity;
import com.norralin.plusH50B5D628.MyApplication;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.entity.MenuItem;
import com.norralin.plusH50B5D628.util.CodeUtil;
import com.norralin.plusH50B5D628.util.DialogStringCallback;
import com.norralin.plusH50B5D628.util.FastClickUtil;
import com.norralin.plusH50B5D628.util.MultiLanguageUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;
    /**
     * Created once in initView and reused. initUserData and onActivityResult only change their
     * detail text, so both rely on initView having run first.
     */
    private QMUICommonListItemView usernameItem, phoneItem, emailItem;
    /**
     * Built in initView, but rows are added to it only when the menu request finishes, and it is
     * attached to the list with addTo only then.
     */
    private QMUIGroupListView.Section section;
    /**
     * Each code is used three ways: as the row's view tag, as the "editCode" extra and as the
     * request code. That lets a result be mapped back to its row, for example the phone row has
     * tag 2, starts with request code 2, and result code 2 updates phoneItem.
     */
    private final int NAMECODE = 1;
    private final int PHONECODE = 2;
    private final int EMAILCODE = 3;
    /**
     * Defaults to 0 when the intent has no "menuId" extra; it is sent as the "pid" query
     * parameter.
     */
    private int menuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        ButterKnife.bind(this);
        QMUIStatusBarHelper.translucent(this);
        menuId = getIntent().getIntExtra("menuId", 0);
        initView();
    }

    public void initView() {
        topBar.setTitle(R.string.PersonalInfo).setTextColor(Color.WHITE);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color_blue));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A 20dp icon width is converted to pixels for the current screen density; the icon height
        // wraps its content.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        section = QMUIGroupListView.newSection(this).setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT).setUseTitleViewForSectionSpace(false);

        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.user);
        String content = getResources().getString(R.string.nickname);
        usernameItem = mGroupListView.createItemView(drawable, content, null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // onClick reads this tag back as an Integer to decide which field to edit.
        usernameItem.setTag(NAMECODE);

        drawable = ContextCompat.getDrawable(this, R.mipmap.feedback);
        content = getResources().getString(R.string.tel);
        phoneItem = mGroupListView.createItemView(drawable, content, null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        phoneItem.setTag(PHONECODE);

        drawable = ContextCompat.getDrawable(this, R.mipmap.email);
        content = getResources().getString(R.string.email);
        emailItem = mGroupListView.createItemView(drawable, content, null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        emailItem.setTag(EMAILCODE);
        //获取SharedPreferences中的数据
        String baseUrl = (String) SharedPreferencesUtils.getParam(this, "baseUrl", "");
        String accessToken = (String) SharedPreferencesUtils.getParam(this, "accessToken", "");
        // "1" when the app language is English, otherwise "0"; sent as the "english" parameter.
        String englishFlag;
        if (MultiLanguageUtil.getInstance().getLanguageType() == MultiLanguageUtil.LANGUAGE_EN) {
            englishFlag = "1";
        } else {
            englishFlag = "0";
        }
        // The endpoint path is appended to the stored base URL. With the empty default, only the
        // path is left.
        baseUrl = baseUrl + "/getSubinfoVoByPid";
        OkHttpUtils.get()
                .url(baseUrl)
                .addHeader("Authorization", accessToken)
                .addParams("english", englishFlag)
                .addParams("pid", String.valueOf(menuId))
                .build()
                .execute(new DialogStringCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // If the menu request fails, all three rows are shown in a fixed order
                        // instead of the server-chosen set, and user data is still loaded so the
                        // rows get their text.
                        section.addItemView(usernameItem, UserInfoActivity.this::onClick);
                        section.addItemView(phoneItem, UserInfoActivity.this::onClick);
                        section.addItemView(emailItem, UserInfoActivity.this::onClick);
                        section.addTo(mGroupListView);
                        initUserData();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Expected shape: "code", and a "data" object whose "menuList" field
                            // holds an array parsed into MenuItem objects.
                            JSONObject jsonObject = JSON.parseObject(response);
                            String responseCode = jsonObject.getString("code");
                            // A response without "code" makes this throw NullPointerException,
                            // which the last catch only prints, so no rows are shown.
                            if (responseCode.equals("200")) {
                                jsonObject = jsonObject.getJSONObject("data");
                                String menuList = jsonObject.getString("menuList");
                                List<MenuItem> menuItemList = JSON.parseArray(menuList, MenuItem.class);
                                // Rows are added in the order the server lists them, and unknown
                                // fCode values are skipped. For an empty or missing list the
                                // section is still attached with no rows, and user data is still
                                // requested.
                                if (menuItemList != null && menuItemList.size() > 0) {
                                    for (MenuItem menuItem : menuItemList) {
                                        switch (menuItem.getfCode()) {
                                            case "personName":
                                                // A server icon is fetched only when fIconurl is
                                                // non-empty; otherwise the local mipmap icon set in
                                                // initView stays.
                                                if (!TextUtils.isEmpty(menuItem.getfIconurl())) {
                                                    setUrlPic(usernameItem, menuItem.getfIconurl());
                                                }
                                                section.addItemView(usernameItem, UserInfoActivity.this::onClick);
                                                break;
                                            case "personPhone":
                                                if (!TextUtils.isEmpty(menuItem.getfIconurl())) {
                                                    setUrlPic(phoneItem, menuItem.getfIconurl());
                                                }
                                                section.addItemView(phoneItem, UserInfoActivity.this::onClick);
                                                break;
                                            case "personEmail":
                                                if (!TextUtils.isEmpty(menuItem.getfIconurl())) {
                                                    setUrlPic(emailItem, menuItem.getfIconurl());
                                                }
                                                section.addItemView(emailItem, UserInfoActivity.this::onClick);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                                // The rows already exist, so the user-data request can start
                                // before the section is attached; it only sets text on those row
                                // objects.
                                initUserData();
                                section.addTo(mGroupListView);
                            } else if (responseCode.equals("5000")) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                String stackTrace = dataObject.getString("stackTrace");
                                CodeUtil.showCodeTip(UserInfoActivity.this, responseCode, stackTrace);
                            } else {
                                CodeUtil.showCodeTip(UserInfoActivity.this, responseCode, "");
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is reported with the label "JSONException" in place
                            // of a server code.
                            CodeUtil.showCodeTip(UserInfoActivity.this, "JSONException", "");
                            e.printStackTrace();
                        } catch (NullPointerException e1) {
                            e1.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Builds the icon URL from the stored "ipAddress" and "iconUrl" values and the server's
     * relative path. For example, "h", "i" and "p.png" give "h/i/p.png". Glide loads it
     * asynchronously and swaps the row icon when ready; if the load fails, the current icon is
     * kept.
     */
    private void setUrlPic(final QMUICommonListItemView itemView, String pathUrl) {
        String ipAddress = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "ipAddress", "");
        String iconUrl = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "iconUrl", "");
        String url = ipAddress + "/" + iconUrl + "/" + pathUrl;
        Glide.with(this).asDrawable().load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                itemView.setImageDrawable(resource);
            }
        });
    }

    /**
     * Requests the current user's record with the stored userId and token. On code 200 it copies
     * data.userInfo's fUsername, fUserphone and fUseremail into the three rows' detail text,
     * whether or not those rows were added to the section.
     */
    public void initUserData() {
        //获取SharedPreferences中的数据
        String baseUrl = (String) SharedPreferencesUtils.getParam(this, "baseUrl", "");
        String userId = (String) SharedPreferencesUtils.getParam(this, "userId", "");
        String accessToken = (String) SharedPreferencesUtils.getParam(this, "accessToken", "");
        baseUrl = baseUrl + "/getUserInfo";
        OkHttpUtils.get()
                .url(baseUrl)
                .addHeader("Authorization", accessToken)
                .addParams("fUserid", userId)
                .build()
                .execute(new DialogStringCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //检查网络
                        Toast.makeText(UserInfoActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            String responseCode = jsonObject.getString("code");
                            if (responseCode.equals("200")) {
                                jsonObject = jsonObject.getJSONObject("data");
                                jsonObject = jsonObject.getJSONObject("userInfo");

                                String username = jsonObject.getString("fUsername");
                                String phone = jsonObject.getString("fUserphone");
                                String email = jsonObject.getString("fUseremail");

                                usernameItem.setDetailText(username);
                                phoneItem.setDetailText(phone);
                                emailItem.setDetailText(email);
                            } else if (responseCode.equals("5000")) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                String stackTrace = dataObject.getString("stackTrace");
                                CodeUtil.showCodeTip(UserInfoActivity.this, responseCode, stackTrace);
                            } else {
                                CodeUtil.showCodeTip(UserInfoActivity.this, responseCode, "");
                            }
                        } catch (JSONException e) {
                            CodeUtil.showCodeTip(UserInfoActivity.this, "JSONException", "");
                            e.printStackTrace();
                        } catch (NullPointerException e1) {
                            e1.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Clicks that FastClickUtil reports as too quick, with 500 as the interval, are ignored,
        // so a double tap does not open two editors.
        if (FastClickUtil.isFastClick(v, 500)) {
            return;
        }
        // Only list rows reach the switch; the top bar back button has its own listener.
        if (v instanceof QMUICommonListItemView) {
            Intent intent = new Intent(this, EditInfoActivity.class);
            // Unboxing is safe here only because initView gave every row an Integer tag.
            int tag = (Integer) v.getTag();
            switch (tag) {
                case NAMECODE:
                    // The row's current text is passed as "editValue", and the code is passed both
                    // as an extra and as the request code.
                    intent.putExtra("editValue", (String) ((QMUICommonListItemView) v).getDetailText());
                    intent.putExtra("editCode", NAMECODE);
                    startActivityForResult(intent, NAMECODE);
                    break;
                case PHONECODE:
                    intent.putExtra("editValue", (String) ((QMUICommonListItemView) v).getDetailText());
                    intent.putExtra("editCode", PHONECODE);
                    startActivityForResult(intent, PHONECODE);
                    break;
                case EMAILCODE:
                    intent.putExtra("editValue", (String) ((QMUICommonListItemView) v).getDetailText());
                    intent.putExtra("editCode", EMAILCODE);
                    startActivityForResult(intent, EMAILCODE);
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results leave the rows unchanged; the code reads "newValue" from the
        // returned intent.
        if (resultCode == RESULT_OK) {
            String newValue = data.getStringExtra("newValue");
            // The request code picks the row to update; any other code is ignored.
            if (requestCode == NAMECODE) {
                usernameItem.setDetailText(newValue);
            } else if (requestCode == PHONECODE) {
                phoneItem.setDetailText(newValue);
            } else if (requestCode == EMAILCODE) {
                emailItem.setDetailText(newValue);
            }
        }
    }
}
