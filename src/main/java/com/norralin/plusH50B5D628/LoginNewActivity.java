/*
 * Shows a login screen for a server whose base address is read from preferences, and posts the
 * entered credentials to that server's login endpoint. On creation it first draws the logo, name
 * and background from cached settings. It then asks the server for fresh login-screen settings and
 * redraws once they arrive. On a successful login it stores the session data, the user's address
 * history and push-channel settings in preferences, then hands over to LauncherActivity.
 * initLoginData writes the "indexencryptAll" flag that login later reads to decide whether the
 * password is encrypted before sending.
 */
package com.norralin.plusH50B5D628;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norralin.plusH50B5D628.entity.AddressAndUser;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.util.Base64Util;
import com.norralin.plusH50B5D628.util.CodeUtil;
import com.norralin.plusH50B5D628.util.DialogStringCallback;
import com.norralin.plusH50B5D628.util.FastClickUtil;
import com.norralin.plusH50B5D628.util.MultiLanguageUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.norralin.plusH50B5D628.view.ClearEditText;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoginNewActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance of this activity; it stays true for 2000 ms after
     * a first back press so that a second press within that window exits the app.
     */
    private static boolean mBackKeyPressed = false;

    @BindView(R.id.login_logo)
    ImageView loginImg;
    @BindView(R.id.back_image)
    ImageView backimg;
    @BindView(R.id.login_appname)
    TextView loginName;
    @BindView(R.id.user_name)
    ClearEditText user_edit;
    @BindView(R.id.user_pass)
    ClearEditText pass_edit;
    @BindView(R.id.remember_pwd)
    CheckBox rememberPass;
    /**
     * The card holding the input fields; initLoginBac recomputes its top and bottom margins so
     * that it overlaps the bottom of the background image.
     */
    @BindView(R.id.login_info)
    CardView cardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen by Consts.projectType: 1 uses activity_login_new2, 3 uses
        // activity_login_new3, and any other value uses activity_login_new.
        if (Consts.projectType == 1) {
            setContentView(R.layout.activity_login_new2);
        } else if (Consts.projectType == 3) {
            setContentView(R.layout.activity_login_new3);
        } else {
            setContentView(R.layout.activity_login_new);
        }
        // Must run after setContentView and before initView, because the @BindView fields are
        // looked up in the inflated layout and initView uses them at once.
        ButterKnife.bind(this);
        QMUIStatusBarHelper.translucent(this);
        initView();

    }

    public void initView() {
        // Cached branding is drawn first so the screen is filled straight away; initLoginData then
        // fetches fresh settings and calls initLoginBac again from its callback.
        initLoginBac();
        initLoginData();
        // Saved name and password are stored Base64-encoded by login and are decoded here before
        // being shown; an empty or missing value leaves the field blank.
        String saveName = (String) SharedPreferencesUtils.getParam(this, "userName", "");
        boolean checked = (Boolean) SharedPreferencesUtils.getParam(this, "remPassChecked", false);
        String savePass = (String) SharedPreferencesUtils.getParam(this, "userPass", "");
        if (TextUtils.isEmpty(savePass)) {
            pass_edit.setText("");
        }else {
            pass_edit.setText(Base64Util.decode(savePass));
        }
        if (TextUtils.isEmpty(saveName)) {
            user_edit.setText("");
        } else {
            user_edit.setText(Base64Util.decode(saveName));
        }
        // The box is only ever ticked here, never cleared, so its layout default applies when
        // nothing was saved.
        if (checked) {
            rememberPass.setChecked(true);
        }
        //选择密码框时清空密码框内容
        pass_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This runs on every focus gain, so a restored password is wiped as soon as the
                // field takes focus; a remembered password is therefore only submitted if the user
                // presses login without touching this field.
                if (hasFocus){
                    pass_edit.setText("");
                }
            }
        });
    }

    public void initLoginData() {
        // Fetches login-screen settings for the stored server address asynchronously and caches
        // them under "loginInfo", "loginImgUrl" and "indexencryptAll" for initLoginBac and login.
        String ipAddress = (String) SharedPreferencesUtils.getParam(this, "ipAddress", "");
        //通过网址获得登录界面背景和icon链接
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ipAddress + "/SubstationWEBV2/")
                .build();
        String ip = ipAddress.split("://")[1];
        APIService service = retrofit.create(APIService.class);
        Call<ResponseBody> call;
        call = service.getIpLoginInfo(ip);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                //先清空登录界面配置
                SharedPreferencesUtils.remove(LoginNewActivity.this, "loginInfo");
                SharedPreferencesUtils.remove(LoginNewActivity.this, "loginImgUrl");
                // All three cached keys are cleared before parsing, so any parse error or
                // unexpected code leaves the screen on its built-in defaults rather than on stale
                // settings.
                SharedPreferencesUtils.remove(LoginNewActivity.this, "indexencryptAll");
                try {
                    if (response.isSuccessful()) {
                        //获得返回值并判空
                        String result = response.body().string();
                        if (!TextUtils.isEmpty(result)) {
                            //解析返回值 把登录界面配置存入本地
                            JSONObject jsonObject = JSON.parseObject(result);
                            String code = jsonObject.getString("code");
                            // Both 200 and 410 update the encryption flag, but only 200 also
                            // refreshes the logo, name and background settings.
                            if (code.equals("200") || code.equals("410")) {
                                // A data value of false means the server sends no settings, so the
                                // encryption flag stays removed and login sends the password as
                                // typed.
                                if (jsonObject.getString("data").equals("false")) {
                                    SharedPreferencesUtils.remove(LoginNewActivity.this, "indexencryptAll");
                                } else {
                                    JSONObject object = jsonObject.getJSONObject("data");
                                    String encryptAll = object.getString("indexencryptAll");
                                    if (encryptAll != null) {
                                        SharedPreferencesUtils.setParam(LoginNewActivity.this, "indexencryptAll", encryptAll);
                                    } else {
                                        SharedPreferencesUtils.remove(LoginNewActivity.this, "indexencryptAll");
                                    }
                                    if (code.equals("200")) {
                                        String url = object.getString("imgURL");
                                        JSONArray array = object.getJSONArray("appIndexSets");
                                        JSONObject loginObject = null;
                                        // Only the first entry of appIndexSets is used; an empty
                                        // or missing array leaves "loginInfo" unset, and
                                        // initLoginBac then falls back to the string resources.
                                        if (array != null && array.size() > 0) {
                                            loginObject = (JSONObject) array.get(0);
                                        }
                                        if (loginObject != null) {
                                            SharedPreferencesUtils.setParam(LoginNewActivity.this, "loginInfo", loginObject.toString());
                                        }
                                        SharedPreferencesUtils.setParam(LoginNewActivity.this, "loginImgUrl", url);
                                    }
                                }
                            }
                        }

                    }

                } catch (Exception e) {
                    // Any exception is swallowed here so that initLoginBac below still runs and
                    // draws whatever is now cached.
                    e.printStackTrace();
                }
                //加载登录界面显示的内容
                initLoginBac();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //当访问地址出错时  清空登录界面配置
                SharedPreferencesUtils.remove(LoginNewActivity.this, "loginInfo");
                // A failed request leaves "indexencryptAll" as it was, so the last known
                // encryption setting still applies at login.
                SharedPreferencesUtils.remove(LoginNewActivity.this, "loginImgUrl");
                //加载登录界面显示的内容
                initLoginBac();
            }

        });

    }

    /**
     * Reads the cached settings and applies them to the logo, the name text and the background,
     * then sizes the background and places the card. Safe to call repeatedly: each call starts
     * from the preferences again.
     */
    public void initLoginBac() {
        String ipAddress = (String) SharedPreferencesUtils.getParam(this, "ipAddress", "");
        String imgUrl = (String) SharedPreferencesUtils.getParam(this, "loginImgUrl", "");
        String loginInfo = (String) SharedPreferencesUtils.getParam(this, "loginInfo", "");
        String backImg = "", iconImg = "";
        String appName = "";
        // Without cached settings, or if they fail to parse, the three strings stay empty and each
        // part below keeps or falls back to its default.
        if (!TextUtils.isEmpty(loginInfo)) {
            try {
                JSONObject jsonInfo = JSON.parseObject(loginInfo);
                //获取在登录界面显示的icon
                iconImg = jsonInfo.getString("icon");
                //获取在登录界面显示的项目名称
                if (MultiLanguageUtil.getInstance().getLanguageType() == MultiLanguageUtil.LANGUAGE_EN){
                    appName = jsonInfo.getString("platformNameEN");
                }else {
                    appName = jsonInfo.getString("platformName");
                }
                //获取在登录界面显示的背景
                backImg = jsonInfo.getString("backgroundImg");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty name falls back to a string resource chosen by Consts.projectType, matching the
        // layout choice in onCreate.
        if (!TextUtils.isEmpty(appName)) {
            loginName.setText(appName);
        } else {
            if (Consts.projectType == 1) {
                loginName.setText(R.string.title_name3);
            }else if (Consts.projectType == 3) {
                loginName.setText(R.string.title_name4);
            }else {
                loginName.setText(R.string.title_name);
            }
        }

        //获取当前手机屏幕的宽高
        int screenWidth = QMUIDisplayHelper.getScreenWidth(this);
        int screenHeight = QMUIDisplayHelper.getScreenHeight(this);
        // The background height is four fifths of the screen width, e.g. a 1080 px wide screen
        // gives 864.
        int bacHeight = screenWidth * 4 / 5;
        if (!TextUtils.isEmpty(iconImg)) {
            Glide.with(this).load(ipAddress + "/" + imgUrl + "/" + iconImg)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .error(R.mipmap.login_logo)
                    .into(loginImg);
        }
        if (!TextUtils.isEmpty(backImg)) {
            Glide.with(this).load(ipAddress + "/" + imgUrl + "/" + backImg)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .error(R.drawable.login_bac)
                    .into(backimg);
        }
        //设置背景图片高度为屏幕宽度的4/5
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) backimg.getLayoutParams();
        params1.height = bacHeight;
        //设置图片布局参数
        backimg.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        //判断登录界面是否超出 当前屏幕
        int height = params2.height;
        // The card normally starts 100 px above the bottom of the background. With bacHeight 864,
        // a card 900 tall and a screen 1920 tall, 900+864-100=1664 fits, so the top margin is 764
        // and the bottom margin 0. With a card 1200 tall, 1964 exceeds 1920, so the card is pinned
        // to the bottom instead: with a start margin of 40, the top margin is 1920-1200-40=680 and
        // the bottom margin is 40.
        if (height + bacHeight - 100 > screenHeight) {
            params2.setMargins(params2.getMarginStart(),
                    screenHeight - height - params2.getMarginStart(),
                    params2.getMarginEnd(), params2.getMarginStart());
        } else {
            params2.setMargins(params2.getMarginStart(),
                    bacHeight - 100, params2.getMarginEnd(), 0);
        }
        cardView.setLayoutParams(params2);
    }

    @OnClick(R.id.ip_change)
    public void change(View view) {
        // Opens the screen for changing the server address. The screen here is only redrawn from
        // that address again when initView runs.
        startActivity(new Intent(this, IpAddressActivity.class));
    }

    @OnClick(R.id.login_btn)
    public void login(View view) {
        // Clicks that FastClickUtil judges too quick (with a 500 value) are ignored, so a double
        // tap sends only one login request.
        if (FastClickUtil.isFastClick(view, 500)) {
            return;
        }
        String username = user_edit.getText().toString();
        String passWord = pass_edit.getText().toString();
        String ipAddress = "";
        // Set by initLoginData; it defaults to "", which means the password is sent as typed.
        String enAll = (String) SharedPreferencesUtils.getParam(LoginNewActivity.this, "indexencryptAll", "");
        String ip = (String) SharedPreferencesUtils.getParam(this, "ipAddress", "");
        boolean remChecked = rememberPass.isChecked();
        String url = ip + "/SubstationWEBV2/user/login";
        // Both fields must be non-empty; otherwise the branch at the end shows incomplete_tip for
        // 1500 ms and nothing is sent.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(passWord)) {
            try {
                ipAddress = ip.split("://")[1];
                if (ipAddress.contains(":")) {
                    ipAddress = ipAddress.split(":")[0];
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            final String finalIp = ipAddress;
            try {
                // The password goes through AESCBCUtil.encrypt only when the flag is exactly
                // "true". Any exception thrown here or while building and issuing the request is
                // caught below and shown as nomatch_tip.
                String postPass = enAll.equals("true") ? AESCBCUtil.encrypt(passWord) : passWord;
                OkHttpUtils
                        .post()
                        .url(url)
                        .addParams("fLoginname", username)
                        .addParams("fPassword", postPass)
                        .addParams("deviceType", "android")
                        .addParams("uniqueProjectip", finalIp)
                        .build()
                        .execute(new DialogStringCallback(this) {
                            @Override
                            public void onError(okhttp3.Call call, Exception e, int id) {
                                // A ConnectException gets the network error text, and every other
                                // error gets the generic login failure text. In both cases the
                                // dialog is only shown if the activity is still alive, but its
                                // dismissal is always posted for 1500 ms later.
                                if (e instanceof ConnectException) {
                                    final QMUITipDialog tipDialog = (new QMUITipDialog.Builder(LoginNewActivity.this)).setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                                            .setTipWord(LoginNewActivity.this.getResources().getString(R.string.net_error_tip)).create();
                                    if (!LoginNewActivity.this.isFinishing()) {
                                        tipDialog.show();
                                    }
                                    (new Handler()).postDelayed(new Runnable() {
                                        public void run() {
                                            tipDialog.dismiss();
                                        }
                                    }, 1500L);
                                } else {
                                    final QMUITipDialog tipDialog = (new QMUITipDialog.Builder(LoginNewActivity.this)).setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                                            .setTipWord(LoginNewActivity.this.getResources().getString(R.string.login_call_fail)).create();
                                    if (!LoginNewActivity.this.isFinishing()) {
                                        tipDialog.show();
                                    }
                                    (new Handler()).postDelayed(new Runnable() {
                                        public void run() {
                                            tipDialog.dismiss();
                                        }
                                    }, 1500L);
                                }
                            }

                            @Override
                            public void onResponse(String response, int i) {
                                try {
                                    JSONObject jsonObject = JSON.parseObject(response);
                                    String code = jsonObject.getString("code");
                                    // Only code "200" counts as a successful login. "5000" passes
                                    // the server's stackTrace to CodeUtil.showCodeTip, and any
                                    // other code is passed to it with an empty detail.
                                    if (code.equals("200")) {

                                        String saveString = (String) SharedPreferencesUtils.getParam(LoginNewActivity.this, "addressList", "");
                                        List<AddressAndUser> list;
                                        if (TextUtils.isEmpty(saveString)) {
                                            list = new ArrayList<>();
                                        } else {
                                            list = JSON.parseArray(saveString, AddressAndUser.class);
                                        }
                                        JSONObject dataJson;
                                        // At most one entry with the same server address is
                                        // removed, so the new entry below replaces it rather than
                                        // being added twice.
                                        if (list != null && list.size() > 0) {
                                            for (int i1 = 0; i1 < list.size(); i1++) {
                                                if (list.get(i1).getIpAdress().equals(ip)) {
                                                    list.remove(i1);
                                                    break;
                                                }
                                            }
                                        }
                                        // The remembered password is stored only when the box is
                                        // ticked; otherwise the entry keeps the username with an
                                        // empty password.
                                        if (remChecked) {
                                            list.add(new AddressAndUser(ip,
                                                    Base64Util.encode(username), Base64Util.encode(passWord)));
                                        } else {
                                            list.add(new AddressAndUser(ip,
                                                    Base64Util.encode(username), ""));
                                        }
                                        // The list is capped at five by dropping the oldest entry.
                                        // With five saved servers and a new address, the list
                                        // reaches six and index 0 is removed; a known address was
                                        // already removed above, so the count stays at five.
                                        if (list.size() > 5) {
                                            list.remove(0);
                                        }
                                        saveString = JSON.toJSONString(list);
                                        SharedPreferencesUtils.setParam(LoginNewActivity.this, "addressList", saveString);
                                        // These keys are read back by initView on the next start;
                                        // when the box is unticked the stored password is removed,
                                        // so only the name is restored.
                                        SharedPreferencesUtils.setParam(LoginNewActivity.this, "userName", Base64Util.encode(username));
                                        SharedPreferencesUtils.setParam(LoginNewActivity.this, "remPassChecked", remChecked);
                                        if (remChecked) {
                                            SharedPreferencesUtils.setParam(LoginNewActivity.this, "userPass", Base64Util.encode(passWord));
                                        } else {
                                            SharedPreferencesUtils.remove(LoginNewActivity.this, "userPass");
                                        }
                                        dataJson = jsonObject.getJSONObject("data");
                                        String accessToken = dataJson.getString("authorization");
                                        SharedPreferencesUtils.setParam(LoginNewActivity.this, "accessToken", accessToken);
                                        //webAPIInfo
                                        JSONObject webAPIInfo = dataJson.getJSONObject("webAPIInfo");
                                        try {
                                            JSONObject partyUserInfo = dataJson.getJSONObject("partyUserInfo");
                                            if (partyUserInfo != null) {
                                                JSONObject energy = partyUserInfo.getJSONObject("energy");
                                                if (energy != null) {
                                                    // Stores the "energy" object as its JSON text, not a
                                                    // single field of it. This is done in its own try so
                                                    // that a missing or malformed partyUserInfo does not
                                                    // stop the login.
                                                    String energyStateStr = partyUserInfo.getString("energy");
                                                    SharedPreferencesUtils.setParam(LoginNewActivity.this, "energyLogin", energyStateStr);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        JSONObject pushInfo = dataJson.getJSONObject("messagePushInfo");
                                        String fVersion = webAPIInfo.getString("fVersion");
                                        SharedPreferencesUtils.setParam(LoginNewActivity.this, "H5_version", fVersion);
                                        SharedPreferencesUtils.setParam(LoginNewActivity.this, "baseUrl", ip + "/SubstationWEBV2/" + fVersion);
                                        String username = dataJson.getString("username");
                                        String fCoaccountNo = dataJson.getString("fCoaccountNo");
                                        String fConame = dataJson.getString("fConame");
                                        String userId = dataJson.getString("userId");
                                        String versionURL = dataJson.getString("versionURL");
                                        String versionURL2 = dataJson.getString("versionURL2");
                                        String versionURL3 = dataJson.getString("versionURL3");
                                        String trajectory = dataJson.getString("trajectory");
                                        String fProjectname = dataJson.getString("fProjectname");
                                        // These optional fields are written only when non-empty,
                                        // so a value saved by an earlier login survives a response
                                        // that omits them. userId, versionURL and versionURL2 are
                                        // always overwritten.
                                        if (!TextUtils.isEmpty(trajectory)) {
                                            SharedPreferencesUtils.setParam(LoginNewActivity.this, "trackOption", trajectory);
                                        }
                                        if (!TextUtils.isEmpty(fProjectname)) {
                                            SharedPreferencesUtils.setParam(LoginNewActivity.this, "fProjectname", fProjectname);
                                        }
                                        if (!TextUtils.isEmpty(username)) {
                                            SharedPreferencesUtils.setParam(LoginNewActivity.this, "username", username);
                                        }
                                        if (!TextUtils.isEmpty(fCoaccountNo)) {
                                            SharedPreferencesUtils.setParam(LoginNewActivity.this, "fCoaccountNo", fCoaccountNo);
                                        }
                                        if (!TextUtils.isEmpty(fConame)) {
                                            SharedPreferencesUtils.setParam(LoginNewActivity.this, "fConame", fConame);
                                        }
                                        SharedPreferencesUtils.setParam(LoginNewActivity.this, "userId", userId);
                                        SharedPreferencesUtils.setParam(LoginNewActivity.this, "versionURL", versionURL);
                                        SharedPreferencesUtils.setParam(LoginNewActivity.this, "versionURL2", versionURL2);
                                        if (!TextUtils.isEmpty(versionURL3)) {
                                            SharedPreferencesUtils.setParam(LoginNewActivity.this, "versionURL3", versionURL3);
                                        }

                                        // A null or empty messagePushInfo turns push off entirely:
                                        // the saved key and secret are removed, all aliases are
                                        // cleared and the channel is closed.
                                        if (pushInfo != null && pushInfo.size() > 0) {
                                            String messageAndroidKey = pushInfo.getString("messageAndroidKey");
                                            String messageAndroidSecret = pushInfo.getString("messageAndroidSecret");
                                            String saveKey = (String) SharedPreferencesUtils.getParam(LoginNewActivity.this, "appKey", "");
                                            // The channel is only re-enabled when the server's key
                                            // matches the key already saved. A new or different
                                            // key takes the else branch and is stored instead.
                                            if (!TextUtils.isEmpty(messageAndroidKey) && !TextUtils.isEmpty(saveKey) && messageAndroidKey.equals(saveKey)) {
                                                final CloudPushService pushService = PushServiceFactory.getCloudPushService();
                                                pushService.turnOnPushChannel(new CommonCallback() {
                                                    @Override
                                                    public void onSuccess(String s) {
                                                        Log.d("Login", "打开推送通道");
                                                    }
                                                    @Override
                                                    public void onFailed(String s, String s1) {
                                                    }
                                                });

                                                // The alias joins the bare host and the user id,
                                                // e.g. "host-42"; addAlias is nested in the success
                                                // callback of removeAlias so that old aliases are
                                                // cleared first, and no alias is added if the
                                                // removal fails.
                                                final String alias = finalIp + "-" + userId;
                                                pushService.removeAlias(null, new CommonCallback() {
                                                    @Override
                                                    public void onSuccess(String s) {
                                                        Log.d("Login", "删除别名成功");
                                                        pushService.addAlias(alias, new CommonCallback() {
                                                            @Override
                                                            public void onSuccess(String s) {
                                                                Log.d("Login", "注册别名成功");
                                                            }

                                                            @Override
                                                            public void onFailed(String s, String s1) {
                                                                Log.d("Login", "注册别名失败");
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onFailed(String s, String s1) {

                                                    }
                                                });
                                            } else {
                                                // Null key or secret values are stored as empty
                                                // strings, so later comparisons with saveKey never
                                                // see null.
                                                SharedPreferencesUtils.setParam(LoginNewActivity.this, "appKey", messageAndroidKey == null ? "" : messageAndroidKey);
                                                SharedPreferencesUtils.setParam(LoginNewActivity.this, "appSecret", messageAndroidSecret == null ? "" : messageAndroidSecret);
                                                // On a first-time key, with none saved before, a
                                                // message with what 1 is sent to the application
                                                // handler when it exists. When a saved key is being
                                                // replaced by a different non-empty one, pushTip is
                                                // shown instead.
                                                if (TextUtils.isEmpty(saveKey) && MyApplication.getHandler() != null) {
                                                    Message message = new Message();
                                                    message.what = 1;

                                                    MyApplication.getHandler().sendMessage(message);
                                                } else {
                                                    if (!TextUtils.isEmpty(messageAndroidKey)) {
                                                        Toast.makeText(LoginNewActivity.this, R.string.pushTip,Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }
                                        } else {
                                            SharedPreferencesUtils.remove(LoginNewActivity.this, "appKey");
                                            SharedPreferencesUtils.remove(LoginNewActivity.this, "appSecret");
                                            final CloudPushService pushService = PushServiceFactory.getCloudPushService();
                                            pushService.removeAlias(null, new CommonCallback() {
                                                @Override
                                                public void onSuccess(String s) {
                                                    Log.d("MineFragment", "删除别名成功");
                                                }

                                                @Override
                                                public void onFailed(String s, String s1) {

                                                }
                                            });
                                            pushService.turnOffPushChannel(new CommonCallback() {
                                                @Override
                                                public void onSuccess(String s) {
                                                    Log.d("MineFragment", "关闭推送通道");
                                                }

                                                @Override
                                                public void onFailed(String s, String s1) {

                                                }
                                            });
                                        }
                                        // finish removes the login screen from the back stack, so
                                        // back from LauncherActivity does not return here.
                                        Intent intent = new Intent(LoginNewActivity.this, LauncherActivity.class);
                                        LoginNewActivity.this.startActivity(intent);
                                        LoginNewActivity.this.finish();

                                    } else if (code.equals("5000")) {
                                        String stackTrace = jsonObject.getJSONObject("data").getString("stackTrace");
                                        CodeUtil.showCodeTip(LoginNewActivity.this, code, stackTrace);
                                    } else {
                                        CodeUtil.showCodeTip(LoginNewActivity.this, code, "");
                                    }

                                } catch (JSONException e) {
                                    // A malformed response body is reported through CodeUtil with
                                    // "JSONException" as the code. Any other exception thrown
                                    // while processing the response shows the generic login
                                    // failure toast.
                                    CodeUtil.showCodeTip(LoginNewActivity.this, "JSONException", "");
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    LoginNewActivity.this.toast(LoginNewActivity.this.getResources().getString(R.string.login_call_fail));
                                    e.printStackTrace();
                                }
                            }
                        });
            } catch (Exception e) {
                final QMUITipDialog tipDialog = (new QMUITipDialog.Builder(this)).setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                        .setTipWord(LoginNewActivity.this.getResources().getString(R.string.nomatch_tip)).create();
                if (!LoginNewActivity.this.isFinishing()) {
                    tipDialog.show();
                }
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        tipDialog.dismiss();
                    }
                }, 1500L);
            }
        } else {
            final QMUITipDialog tipDialog = (new QMUITipDialog.Builder(this)).setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                    .setTipWord(getResources().getString(R.string.incomplete_tip)).create();
            if (!LoginNewActivity.this.isFinishing()) {
                tipDialog.show();
            }
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    tipDialog.dismiss();
                }
            }, 1500L);
        }
    }


    @Override
    public void onBackPressed() {
        // The first press shows close_app and sets the flag. A Timer thread clears it after 2000
        // ms and then cancels itself, so it does not linger.
        if (!mBackKeyPressed) {
            Toast.makeText(this, R.string.close_app, Toast.LENGTH_SHORT).show();
            mBackKeyPressed = true;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mBackKeyPressed = false;
                    timer.cancel();
                }
            }, 2000);
        } else {
            // A second press within the window calls exitApp; the default back handling is never
            // invoked from this method.
            exitApp();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
