/*
 * Hosts the main screen: a bottom tab bar whose tabs and pager pages are built from a menu JSON
 * cached in shared preferences, with red count badges on the alarm and home tabs. onCreate builds
 * the tabs, acts on any push target passed in the launch intent, then starts an update check whose
 * probe decides between http and https for the update host. The first onResume after creation
 * prompts about notifications and missing runtime permissions, and every onResume reloads the
 * alarm badge from the server. Events arriving in handleEvent update badges, reload the alarm
 * count or carry a push payload that goes through the same pushJump routing. The server base URL
 * and access token are read from shared preferences on every request.
 */
package com.norralin.plusH50B5D628;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.plusH50B5D628.activity.AlarmWebViewActivity;
import com.norralin.plusH50B5D628.activity.AlarmWebViewActivityIn;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.entity.EventBusCarrier;
import com.norralin.plusH50B5D628.entity.RootMenu;
import com.norralin.plusH50B5D628.fragment.AlarmFragment;
import com.norralin.plusH50B5D628.fragment.MineFragment;
import com.norralin.plusH50B5D628.fragment.NewHomeFragment;
import com.norralin.plusH50B5D628.util.DialogStringCallback;
import com.norralin.plusH50B5D628.util.MultiLanguageUtil;
import com.norralin.plusH50B5D628.util.MyPagerAdpter;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xupdate.utils.UpdateUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MainActivity extends BaseActivity {

    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;
    @BindView(R.id.pager)
    QMUIViewPager viewPager;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press can never exit.
     */
    private long exitTime = 0;
    private List<RootMenu> tabItems;//一级菜单
    /**
     * Pages in the same order as the tabs added in initTabs, so tab index i shows mList.get(i);
     * the pager adapter is built from this list.
     */
    private List<Fragment> mList;
    /**
     * Kept so their badges can be changed later; each stays null if the menu has no alarmPage or
     * homePage entry.
     */
    private QMUITabSegment.Tab alarmTab;
    private QMUITabSegment.Tab homeTab;
    /**
     * Set from the launch intent or from a pushJump event, then read by pushJump.
     */
    private String jumpViewId;//推送跳转id
    private String pushType;//推送类型
    /**
     * Set from the pushJump event payload, true only when its isOrder value is 1.
     */
    private boolean isOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        QMUIStatusBarHelper.translucent(this);
        // Must run after ButterKnife.bind, which assigns tabSegment and viewPager.
        initTabs();
        Intent intent = getIntent();
        // Both extras are null on a normal launch, in which case pushJump does nothing.
        pushType = intent.getStringExtra("pushType");
        jumpViewId = intent.getStringExtra("jumpViewId");
        pushJump();
        // Asynchronous; the update dialog, if any, appears later from the network callbacks.
        checkApp();
        // Set last so the first onResume, which follows onCreate, runs the notification and
        // permission prompts once per activity instance.
        firstView = true;
    }

    /**
     * 刷新一级菜单
     */
    public void updateRootMenu() {
        // Base URL and token come from preferences each call; the token is sent as-is in the
        // Authorization header.
        String token = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "accessToken", "");
        String baseUrl = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "baseUrl", "");
        int languageType = MultiLanguageUtil.getInstance().getLanguageType();
        // english is sent as "1" only when the app language is English, otherwise "0".
        String english = "0";
        if (languageType == MultiLanguageUtil.LANGUAGE_EN) {
            english = "1";
        } else {
            english = "0";
        }
        OkHttpUtils
                .get()
                .url(baseUrl + "/getRootMenu")
                .addHeader("Authorization", token)
                .addParams("english", english)
                .addParams("projectType", String.valueOf(Consts.projectType))
                .build()
                .execute(new DialogStringCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only the rootMenu string is cached; the tabs are not rebuilt here,
                            // so a new menu takes effect the next time initTabs runs.
                            JSONObject obj = jsonObject.optJSONObject("data");
                            String rootMenu = obj.optString("rootMenu");
                            SharedPreferencesUtils.setParam(MainActivity.this, "rootMenu", rootMenu);
                        } catch (JSONException e) {
                            Toast.makeText(MainActivity.this, R.string.cloud_fail, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 初始化下方导航和视图切换。
     */
    public void initTabs() {
        // Reads the menu cached by updateRootMenu; the null and size check below covers a missing
        // or empty menu.
        String rootMenu = (String) SharedPreferencesUtils.getParam(this, "rootMenu", "");
        tabItems = JSON.parseArray(rootMenu, RootMenu.class);
        mList = new ArrayList<>();
        tabSegment.setDefaultNormalColor(getResources().getColor(R.color.qmui_config_color_gray_6));
        tabSegment.setDefaultSelectedColor(getResources().getColor(R.color.app_color_blue2));
        // With no menu items the adapter gets an empty list and no tabs are added.
        if (tabItems != null && tabItems.size() > 0) {
            for (RootMenu item : tabItems) {
                String tabName = item.getfMenuname();
                String fCode = item.getfCode();
                // Each recognised fCode adds one tab and one page together, keeping tab and page
                // indices aligned; unknown codes add neither, and tab order follows the server's
                // menu order.
                switch (fCode) {
                    case "alarmPage":
                        //预警界面
                        alarmTab = new QMUITabSegment.Tab(
                                ContextCompat.getDrawable(this, R.mipmap.alarm),
                                ContextCompat.getDrawable(this, R.mipmap.alarm2),
                                tabName,
                                false
                        );
                        tabSegment.addTab(alarmTab);
                        // The alarm menu id is saved as a string under alarmMenuid.
                        SharedPreferencesUtils.setParam(this, "alarmMenuid", String.valueOf(item.getfMenuid()));
                        // Offsets are given in dp and converted to pixels for this screen's
                        // density.
                        alarmTab.setSignCountMargin(QMUIDisplayHelper.dp2px(this, -5),
                                QMUIDisplayHelper.dp2px(this, -2));
                        // The alarm badge starts hidden; getBadgeNum in onResume fills it in.
                        showSign(alarmTab, 0);
                        mList.add(AlarmFragment.newInstance(item.getfMenuid(),
                                item.getfMenuname(),
                                item.getfActionurl()));
                        break;
                    case "homePage":
                        //首页界面
                        homeTab = new QMUITabSegment.Tab(
                                ContextCompat.getDrawable(this, R.mipmap.home),
                                ContextCompat.getDrawable(this, R.mipmap.home2),
                                tabName,
                                false
                        );
                        tabSegment.addTab(homeTab);
                        homeTab.setSignCountMargin(QMUIDisplayHelper.dp2px(this, -5),
                                QMUIDisplayHelper.dp2px(this, -2));
                        // The home badge is the sum of the two counters in Consts, e.g. 2 work
                        // items and 3 orders show 5; a sum of 0 hides it.
                        showSign(homeTab, Consts.showWorkNum + Consts.showOrderNum);
                        mList.add(NewHomeFragment.newInstance(
                                item.getNodes(),
                                item.getfIconurl()));
                        break;
                    case "userPage":
                        tabSegment.addTab(new QMUITabSegment.Tab(
                                ContextCompat.getDrawable(this, R.mipmap.mine),
                                ContextCompat.getDrawable(this, R.mipmap.mine2),
                                tabName,
                                false
                        ));
                        mList.add(MineFragment.newInstance(
                                item.getNodes(),
                                item.getfIconurl()));
                        break;
                }
            }
        }
        // With this behaviour only the visible page reaches the resumed state; the others stay
        // started.
        MyPagerAdpter myPagerAdpter = new MyPagerAdpter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mList);
        viewPager.setAdapter(myPagerAdpter);
        // Redraws the tab bar with the tabs added above.
        tabSegment.notifyDataChanged();
        // false keeps the tabs already added instead of rebuilding them from adapter page titles.
        tabSegment.setupWithViewPager(viewPager, false);
    }

    /**
     * Dispatches on the event type string on the main thread; the checks are independent, so an
     * event runs only the branch matching its type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventBusCarrier eventBusCarrier) {
        if (eventBusCarrier.getEventType().equals("showBadge")) {
            // showBadge carries the alarm count as an Integer in its object.
            int badgeNum = (int) eventBusCarrier.getObject();
            showSign(alarmTab, badgeNum);
        }
        // These four types all recompute the home badge from the Consts counters, so the badge
        // shows whatever values Consts holds when the event arrives.
        if (eventBusCarrier.getEventType().equals("homeNum")) {
            showSign(homeTab, Consts.showWorkNum + Consts.showOrderNum);
        }
        if (eventBusCarrier.getEventType().equals("clearHomeNum")) {
            showSign(homeTab, Consts.showWorkNum + Consts.showOrderNum);
        }
        if (eventBusCarrier.getEventType().equals("orderNum")) {
            showSign(homeTab, Consts.showWorkNum + Consts.showOrderNum);
        }
        if (eventBusCarrier.getEventType().equals("clearOrderNum")) {
            showSign(homeTab, Consts.showWorkNum + Consts.showOrderNum);
        }
        if (eventBusCarrier.getEventType().equals("pushJump")) {
            // The payload is a JSON string with pushType, isOrder and one id field whose key
            // depends on the type.
            String pushData = (String) eventBusCarrier.getObject();
            try {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(pushData);
                pushType = jsonObject.getString("pushType");
                isOrder = jsonObject.getIntValue("isOrder") == 1;
                // alarm and communication share fAlarmeventlogid; any other type leaves the
                // previous jumpViewId in place.
                if (pushType.equals("work")) {
                    jumpViewId = jsonObject.getString("fTaskid");
                } else if (pushType.equals("alarm") || pushType.equals("communication")) {
                    jumpViewId = jsonObject.getString("fAlarmeventlogid");
                } else if (pushType.equals("workorder")) {
                    jumpViewId = jsonObject.getString("fWorkOrderId");
                }
                pushJump();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // refreshAlarm and refreshBadge both reload the alarm count from the server.
        if (eventBusCarrier.getEventType().equals("refreshAlarm")) {
            getBadgeNum();
        }
        if (eventBusCarrier.getEventType().equals("refreshBadge")) {
            getBadgeNum();
        }
    }

    public void showSign(QMUITabSegment.Tab tab, int num) {
        tab.showSignCountView(this, num); //显示带数字的红点，为0时隐藏
        // The explicit hide is needed because showSignCountView has already run for every count,
        // including 0.
        if (num == 0) {
            tab.hideSignCountView();
        }
    }

    /**
     * 跳转到对应的详情界面
     */
    private void pushJump() {
        // Does nothing when no push type is set, as on a normal launch.
        if (!TextUtils.isEmpty(pushType)) {
            if (pushType.equals("alarm")) {
                if (TextUtils.isEmpty(jumpViewId)) {
                    // Without an id it only switches to tab index 1, which is whichever tab the
                    // menu put second.
                    tabSegment.selectTab(1);
                } else {
                    //跳转预警
                    Intent intent = new Intent(this,
                            AlarmWebViewActivityIn.class);
                    Bundle args = new Bundle();
                    // Relative page path carrying the id as jumpId, e.g. id 42 gives
                    // alarmDetailView.html?jumpId=42, passed as the loadUrl extra.
                    String fromUrl = "alarmDetailView.html?jumpId=" + jumpViewId;
                    args.putString("loadUrl", fromUrl);
                    intent.putExtras(args);
                    startActivity(intent);
                }
            } else if (pushType.equals("communication")) {
                if (TextUtils.isEmpty(jumpViewId)) {
                    tabSegment.selectTab(1);
                } else {
                    // communication opens AlarmWebViewActivity instead, with the page
                    // alarmsDetailNew.html.
                    Intent intent = new Intent(this,
                            AlarmWebViewActivity.class);
                    Bundle args = new Bundle();
                    String fromUrl = "alarmsDetailNew.html?jumpId=" + jumpViewId;
                    args.putString("loadUrl", fromUrl);
                    intent.putExtras(args);
                    startActivity(intent);
                }
            } else if (pushType.equals("workorder")) {

            } else if (pushType.equals("work")) {

            }
        }
    }

    //语言切换时 的事件处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeLanguageEvent(MultiLanguageUtil.OnChangeLanguageEvent event) {
        // Only logs; tabs and pages are not rebuilt when the language changes.
        Log.d("onchange", "ChangeLanguage");
    }

    /**
     * 检查apk更新
     */
    public void checkApp() {
        // A plain Retrofit instance with no converter, so the body comes back as a raw
        // ResponseBody; the call serves as a probe of the update host.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Consts.norralinIpAddress)
                .build();
        APIService apiService = retrofit.create(APIService.class);
        retrofit2.Call<ResponseBody> call = apiService.getAppUpdate("1.0.0", "APP_KEY_PLACEHOLDER");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // raw().request() is the request that produced the final response, so a
                    // redirect to an http address shows up here.
                    String url = response.raw().request().url().toString();
                    if (!url.contains("https://")) {
                        Consts.norralinIpAddress = "http://" + Consts.norralinIpAddress.split("://")[1];
                    }
                    // Runs only after a successful probe; a failed or non-2xx call never checks
                    // for updates.
                    updateApp();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    public void updateApp() {
        // XUpdate fetches the version JSON from the host as possibly rewritten above and hands it
        // to CustomUpdateParser; downloading in the background is allowed.
        XUpdate.newBuild(this)
                .updateUrl(Consts.norralinIpAddress + "/SubstationWEBV2/sys/getAndroidVersion")
                .supportBackgroundUpdate(true)
                .updateParser(new CustomUpdateParser())
                .update();
    }

    /**
     * 自定义升级版本json解析方式
     */
    public class CustomUpdateParser implements IUpdateParser {
        /**
         * false makes XUpdate use the synchronous parseJson(String) below rather than the callback
         * variant.
         */
        @Override
        public boolean isAsyncParser() {
            return false;
        }

        @Override
        public void parseJson(String json, IUpdateParseCallback callback) throws Exception {

        }

        @Override
        public UpdateEntity parseJson(String json) throws Exception {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
            // needShowUpdateLog starts true and is cleared when the no-update dialog is dismissed,
            // so that dialog shows on each check until dismissed once.
            boolean updateLog = (boolean) SharedPreferencesUtils.getParam(MainActivity.this, "needShowUpdateLog", true);
            if (jsonObject != null) {
                String update = jsonObject.getString("update");
                if (update.equals("Yes")) {
                    String fVersion = jsonObject.getString("fVersion");
                    String fAppurl = jsonObject.getString("fAppurl");
                    String fUpdatelog = jsonObject.getString("fUpdatelog");
                    String fTargetsize = jsonObject.getString("fTargetsize");
                    String fConstraints = jsonObject.getString("fConstraints");
                    int versionCode = Integer.parseInt(fVersion.substring(0, 1));
                    // Size text such as 12.5M becomes 12.5 × 1024 = 12800, scaled by 1024 from
                    // megabytes.
                    int size = (int) (Double.valueOf(fTargetsize.split("M")[0]) * 1024);
                    // Only the literal "false" makes the update optional; any other fConstraints
                    // value forces it.
                    if (fConstraints.equals("false")) {
                        return new UpdateEntity()
                                .setHasUpdate(true)
                                .setForce(false)
                                .setVersionName(fVersion)
                                .setVersionCode(versionCode)
                                .setUpdateContent(fUpdatelog)
                                .setDownloadUrl(fAppurl)
                                .setSize(size);
                    } else {
                        return new UpdateEntity()
                                .setHasUpdate(true)
                                .setForce(true)
                                .setVersionName(fVersion)
                                .setVersionCode(versionCode)
                                .setUpdateContent(fUpdatelog)
                                .setDownloadUrl(fAppurl)
                                .setSize(size);
                    }
                } else {
                    // With no update available, the dialog shows the installed version name next
                    // to the new_update text.
                    if (updateLog) {
                        String oldVersion = UpdateUtils.getVersionName(MainActivity.this);
                        MessageDialog.show(MainActivity.this,
                                getString(R.string.new_update) + "v." + oldVersion,
                                getString(R.string.see_update),
                                getString(R.string.confirm),
                                getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                return false;
                            }
                        }).setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                SharedPreferencesUtils.setParam(MainActivity.this, "needShowUpdateLog", false);
                            }
                        });
                    }
                    // XUpdate receives an entity with no update, so no download prompt appears.
                    return new UpdateEntity()
                            .setHasUpdate(false);
                }
            }
            // Null JSON yields null rather than a no-update entity.
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 两次返回键退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows close_app and records the time; a second within 5000 ms calls
        // exitApp. E.g. presses at 0 s and 3 s exit, while presses at 0 s and 6 s only show the
        // toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 5000) {
                Toast.makeText(getApplicationContext(), R.string.close_app, Toast.LENGTH_SHORT)
                        .show();
                exitTime = System.currentTimeMillis();
            } else {
                exitApp();
            }
            // Returning true consumes the back key so the default handling does not finish the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //权限检查
    private static final int PERMISSON_REQUESTCODE = 0;

    /**
     * Runtime permissions asked for on the first resume; only those findDeniedPermissions returns
     * are requested.
     */
    protected String[] needPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    };

    private boolean firstView;

    /**
     * Cleared after a denied result and never set back, so this activity instance does not request
     * again.
     */
    private boolean isNeedCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (firstView) {
            initNotify(this);
            firstView = false;
            // Runtime permissions only apply on API 23+ when the app targets 23+; checkPermissions
            // repeats this test itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                if (isNeedCheck) {
                    checkPermissions(needPermissions);
                }
            }
        }
        // Runs on every resume, so returning to this screen refreshes the alarm badge.
        getBadgeNum();
    }

    private void getBadgeNum() {
        final String baseUrl = (String) SharedPreferencesUtils.getParam(this, "baseUrl", "");
        final String token = (String) SharedPreferencesUtils.getParam(this, "accessToken", "");
        // Tries getUnConfirmedEventsNum first; only a failed request falls back to
        // getUnreadWarningMessage. A parsed response whose code is not "200" changes nothing.
        OkHttpUtils
                .get()
                .url(baseUrl + "/getUnConfirmedEventsNum")
                .addHeader("Authorization", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Fallback source: sums count over every entry in data, e.g. counts 2 and
                        // 5 give a badge of 7.
                        OkHttpUtils
                                .get()
                                .url(baseUrl + "/getUnreadWarningMessage")
                                .addHeader("Authorization", token)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        try {
                                            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response);
                                            String code = jsonObject.getString("code");
                                            if (code.equals("200")) {
                                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                                int messageCount = 0;
                                                for (int i = 0; i < jsonArray.size(); i++) {
                                                    com.alibaba.fastjson.JSONObject json = jsonArray.getJSONObject(i);
                                                    messageCount += json.getInteger("count");
                                                }
                                                showSign(alarmTab, messageCount);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response);
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                jsonObject = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = jsonObject.getJSONArray("unConfirmedEventsNum");
                                int messageCount = 0;
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    com.alibaba.fastjson.JSONObject json = jsonArray.getJSONObject(i);
                                    // Entries with fMessinfotypeid 1 are left out of the sum, e.g.
                                    // (type 1, 4), (type 2, 3), (type 5, 1) give 4.
                                    if (json.getInteger("fMessinfotypeid") != 1) {
                                        messageCount = messageCount + json.getInteger("unConfirmNum");
                                    }
                                }
                                // A total of 0 hides the alarm badge through showSign.
                                showSign(alarmTab, messageCount);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 权限检查方法
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissions(String... permissions) {
        try {
            // Any failure here, including reflection errors, is swallowed and no request is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                List<String> needRequestPermissonList = findDeniedPermissions(permissions);
                if (null != needRequestPermissonList
                        && needRequestPermissonList.size() > 0) {
                    String[] array = needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]);
                    Method method = getClass().getMethod("requestPermissions",
                            new Class[]{String[].class, int.class});
                    // Calls requestPermissions by reflection; the answer arrives in
                    // onRequestPermissionsResult with request code 0.
                    method.invoke(this, array, PERMISSON_REQUESTCODE);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    @TargetApi(Build.VERSION_CODES.M)
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                for (String perm : permissions) {
                    Method checkSelfMethod = getClass().getMethod("checkSelfPermission",
                            new Class[]{String.class});
                    Method shouldShowRequestPermissionRationaleMethod = getClass().
                            getMethod("shouldShowRequestPermissionRationale",
                                    new Class[]{String.class});
                    // A permission is listed if it is not granted or if the system says a
                    // rationale should be shown, which happens after an earlier denial.
                    if ((Integer) checkSelfMethod.invoke(this, perm) != PackageManager.PERMISSION_GRANTED
                            || (Boolean) shouldShowRequestPermissionRationaleMethod.invoke(this, perm)) {
                        needRequestPermissonList.add(perm);
                    }
                }
            }
        } catch (Throwable e) {

        }
        // On a reflection failure the list holds whatever was collected so far, possibly nothing.
        return needRequestPermissonList;
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty grantResults, which the system passes when the request is cancelled, returns
        // true here.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Any denied permission shows the settings prompt once and stops further checks.
        if (requestCode == PERMISSON_REQUESTCODE && !verifyPermissions(grantResults)) {
            showMissingPermissionDialog();
            isNeedCheck = false;
        }
    }

    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });


        builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        // Not cancelable, so the user must pick Cancel or Settings; it is only shown while the
        // activity is not finishing.
        builder.setCancelable(false);
        if (!isFinishing()) {
            builder.show();
        }
    }


    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's details page in system settings.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 引导用户开启通知
     */
    private void initNotify(Context context) {
        // notify stays true unless a channel is blocked; before API 26, or when a channel lookup
        // fails, it keeps true.
        boolean notify = true;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager != null) {
                // Checks the two channels with ids "1" and "trace".
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel("1");
                NotificationChannel notificationChannel2 = notificationManager.getNotificationChannel("trace");
                //渠道不存在时抛出的异常在此忽略
                try {
                    // Either channel at IMPORTANCE_NONE sets notify to false.
                    if (notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE ||
                            notificationChannel2.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                        notify = false;
                    } else {
                        notify = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Three prompts by case: app notifications off with channels fine shows notifyTip, off
        // with a blocked channel shows notifyTip2, on with a blocked channel shows notifyTip3;
        // everything on shows nothing. Each Settings button calls startNotificationSetting.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled() && notify) {
            MessageDialog.show(this,
                    getString(R.string.notifyTitle),
                    getString(R.string.notifyTip),
                    getString(R.string.setting),
                    getString(R.string.cancel))
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog dialog, View v) {
                            startNotificationSetting(context);
                            return false;
                        }
                    });
        } else if (!NotificationManagerCompat.from(context).areNotificationsEnabled() && !notify) {
            MessageDialog.show(this,
                    getString(R.string.notifyTitle),
                    getString(R.string.notifyTip2),
                    getString(R.string.setting),
                    getString(R.string.cancel))
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog dialog, View v) {
                            startNotificationSetting(context);
                            return false;
                        }
                    });
        } else if (NotificationManagerCompat.from(context).areNotificationsEnabled() && !notify) {
            MessageDialog.show(this,
                    getString(R.string.notifyTitle),
                    getString(R.string.notifyTip3),
                    getString(R.string.setting),
                    getString(R.string.cancel))
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog dialog, View v) {
                            startNotificationSetting(context);
                            return false;
                        }
                    });
        }
    }

    /**
     * 打开通知设置界面
     */
    public static void startNotificationSetting(Context context) {
        // One intent carries the extras for both newer and older notification settings screens.
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            //这种方案适用于 API21——25，即 5.0——7.1 之间的版本可以使用
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            // If starting it throws, e.g. no activity handles the action, the catch below opens
            // the app details page instead.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                //无法打开通知设置时，改为打开应用详情界面
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
