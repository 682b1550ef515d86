/*
 * Application subclass that sets up process-wide services at startup: the shared OkHttp client
 * with TokenInterceptor, the update checker, language support and, only when the stored
 * "permission" preference reads "yes", cloud push. Static fields expose the context, the instance
 * and a Handler, so other code can reach them. The Handler's messages re-run, tear down or
 * re-alias push after stored keys or the permission change. Push setup is a chain: initApplication
 * calls initPush, then initCloudChannel, which may go on to registerPush and finally addAliasID.
 * Most push results come back through asynchronous callbacks that only log.
 */
package com.norralin.plusH50B5D628;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.util.MultiLanguageUtil;
import com.norralin.plusH50B5D628.util.OKHttpUpdateHttpService;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushInitConfig;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;
import com.alibaba.sdk.android.push.register.GcmRegister;
import com.alibaba.sdk.android.push.register.MeizuRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.kongzue.dialog.util.BaseDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate._XUpdate;
import com.xuexiang.xupdate.entity.DownloadEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnInstallListener;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.utils.ApkInstallUtils;
import com.xuexiang.xupdate.utils.UpdateUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends Application {

    private static final String TAG = "Init";
    /**
     * Application context; set in onCreate and refreshed by the Handler, so getContext returns
     * null before onCreate has run.
     */
    private static Context mContext;
    private static MyApplication instance;
    /**
     * Created at the end of onCreate, so getHandler returns null until startup has finished.
     */
    private static Handler mHandler;
    /**
     * Sent as the "fId" common parameter of every update check; onCreate switches it when
     * projectType is 1.
     */
    public String appId ="YOUR_UPDATE_APP_ID_A";
    public long lbsServiceId = 219626;
    public boolean isRegisterReceiver = false;
    /**
     * Cached "permission" preference; push is started, registered or torn down only when it equals
     * "yes". initCloudChannel reads it again, so a later change is picked up.
     */
    private String canUse;
    /**
     * Filled only by initNotification.
     */
    private Notification notification = null;



    @Override
    public void onCreate() {
        super.onCreate();

        // The project-type switch must run before initUpdate, because initUpdate captures appId as
        // a request parameter when it is called.
        if(Consts.projectType==1){
            appId ="YOUR_UPDATE_APP_ID_B";
            lbsServiceId =224569;
        }
        instance = this;
        mContext = getApplicationContext();
        MultiLanguageUtil.init(this);
        // Installs the client used by all OkHttpUtils requests, so TokenInterceptor sees their
        // responses.
        initOkHttp();
        initUpdate();
        // An absent key yields the "" default. Any value other than exactly "yes" leaves push off
        // until a Handler message starts it.
        canUse  = (String) SharedPreferencesUtils.getParam(this,"permission","");
        if(canUse!=null && canUse.equals("yes")){
            initApplication();
        }
        // The no-argument Handler binds to the looper of the thread running onCreate. Message 1
        // reloads the stored keys and starts the cloud channel, then calls initApplication, which
        // runs initPush and initCloudChannel again. Message 2 runs initApplication only; messages
        // 1 and 2 then call closePush. Message 3 only calls closePush. Message 4 does nothing
        // here. Each of the four then falls through to addAliasID.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:
                        mContext= getApplicationContext();
                        String appKey2  = (String) SharedPreferencesUtils.getParam(mContext,"appKey","");
                        String appSecret2  = (String) SharedPreferencesUtils.getParam(mContext,"appSecret","");
                        initCloudChannel(mContext,appKey2,appSecret2);
                        initApplication();
                        closePush();
                        break;
                    case 2:
                        initApplication();
                        closePush();
                        break;
                    case 3:
                        closePush();
                        break;
                    case 4:
                        break;
                    default:
                        // Unrecognised message codes return here and never reach the alias step.
                        return;
                }
                // Messages 1 to 3 store an empty aliasID in closePush first, so addAliasID then
                // only removes aliases. Message 4 re-binds whatever alias is stored.
                mContext= getApplicationContext();
                addAliasID(mContext);
            }
        };
    }

    /**
     * Shared entry point for onCreate and the Handler; all push setup goes through initPush.
     */
    public void initApplication(){
        initPush();
    }

    /**
     * Initialises the push channel from the stored key pair. If neither key was ever saved, it
     * seeds the built-in pair and reads it back. With both keys present it calls initCloudChannel.
     * Otherwise, if permitted, it removes aliases and turns the channel off, leaving the stored
     * aliasID untouched.
     */
    public void initPush(){
        String appKey  = (String) SharedPreferencesUtils.getParam(this,"appKey","");
        String appSecret  = (String) SharedPreferencesUtils.getParam(this,"appSecret","");

        if(appKey=="" && appSecret==""){
            SharedPreferencesUtils.setParam(this,"appKey","YOUR_PUSH_APP_KEY");
            SharedPreferencesUtils.setParam(this,"appSecret","YOUR_PUSH_APP_SECRET");
            appKey  = (String) SharedPreferencesUtils.getParam(this,"appKey","");
            appSecret  = (String) SharedPreferencesUtils.getParam(this,"appSecret","");
        }
        // Both key and secret must be non-empty. A pair with only one value goes to the teardown
        // branch.
        if(!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)){
            initCloudChannel(this,appKey,appSecret);
        }else {
            if(canUse!=null && canUse.equals("yes")){
                final CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
                cloudPushService.removeAlias(null, new CommonCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Log.d("MineFragment","删除别名成功");
                    }

                    @Override
                    public void onFailed(String s, String s1) {

                    }
                });

                cloudPushService.turnOffPushChannel(new CommonCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Log.d("MineFragment","关闭推送通道");
                    }

                    @Override
                    public void onFailed(String s, String s1) {

                    }
                });
            }
        }
    }

    /**
     * Sets up crash reporting with the installed version name and package name. It relies on
     * mContext, so it must run after onCreate has set it.
     */
    public void initBugly(){
        String packageName = mContext.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        String versionName = "";
        PackageManager pm = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // version info
        versionName = packageInfo.versionName;
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mContext);
        strategy.setAppChannel("myChannel");
        strategy.setAppVersion(versionName);
        strategy.setAppPackageName(this.getPackageName());
        // 设置是否为上报进程
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(mContext, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    public void initOkHttp(){
        // Connect and read timeouts are each 5000 ms. Every response passes through
        // TokenInterceptor before callers see it.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .addInterceptor(new TokenInterceptor())
                .build();
        OkHttpUtils.initClient(client);
    }

    /**
     * Starts the web-kernel SDK. The callbacks only log whether its own kernel loaded (otherwise
     * the system one is used) and the install result code.
     */
    public void initTC(){
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            /**
             * x5內核初始化完成回调接口，此接口回调并表示已经加载起来了x5，有可能特殊情况下x5内核加载失败，切换到系统内核。
             *
             * @param b true表示x5内核加载成功，否则表示x5内核加载失败，切换到系统内核。
             *
             */
            @Override
            public void onViewInitFinished(boolean b) {
                Log.e("QBS", String.valueOf(b));
            }
        });
        QbSdk.setTbsListener(new TbsListener() {
            /**
             * 下载之前会回调
             */
            @Override
            public void onDownloadFinish(int i) {
            }

            /**
             * 当tbs sdk 在进行下载任务时会频繁回调
             *
             */
            @Override
            public void onDownloadProgress(int i) {
            }

            /**
             * 安装tbs内核完成后会回调
             */
            @Override
            public void onInstallFinish(int i) {
                Log.e("QBS", String.valueOf(i));
            }
        });
        // Lets the kernel download over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);
    }


    /**
     * Clears the stored alias synchronously, then asks the push service to drop aliases and turn
     * the channel off. Failures are ignored, so the stored alias is empty even if the server side
     * keeps it.
     */
    public void closePush(){
        CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        SharedPreferencesUtils.setParam(this,"aliasID","");
        cloudPushService.removeAlias(null, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d("MineFragment","删除别名成功");
            }

            @Override
            public void onFailed(String s, String s1) {

            }
        });

        cloudPushService.turnOffPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d("MineFragment","关闭推送通道");
            }

            @Override
            public void onFailed(String s, String s1) {

            }
        });
    }

    /**
     * Configures update checks as manual GET requests on any network, carrying "version" (the
     * installed version name) and "fId" (appId). The install listener checks the downloaded APK,
     * installs it and, once installation succeeds, stores needShowUpdateLog=true.
     */
    public void initUpdate(){
        String appVersion = UpdateUtils.getVersionName(this);
        XUpdate.get()
                .debug(false)
                .isWifiOnly(false)//设置不只在wifi下检查版本更新
                .isGet(true)//设置使用get请求检查版本
                .isAutoMode(false)//设置非自动模式
                .param("version", appVersion)
                .param("fId", appId)//设置公共请求参数
                .setOnUpdateFailureListener(new OnUpdateFailureListener() { // 设置版本更新出错的监听
                    @Override
                    public void onFailure(UpdateError error) {
                    }
                })

                .supportSilentInstall(true)                                 // 设置支持静默安装
                .setOnInstallListener(new OnInstallListener() {             // 安装包下载完成监听
                    @Override
                    public boolean onInstallApk(Context context, File apkFile, DownloadEntity downloadEntity) {
                        // An invalid file is reported as update error 5000, and no install is
                        // attempted.
                        if (downloadEntity.isApkFileValid(apkFile)) {
                            try {
                                return ApkInstallUtils.install(context, apkFile);
                            } catch (IOException e) {
                                _XUpdate.onUpdateError(5000, "获取apk的路径出错！");
                            }
                        } else {
                            _XUpdate.onUpdateError(5000, "apk文件校验不通过！");
                        }
                        // Returning false tells the updater that installation did not happen, both
                        // after a failed check and after an IOException.
                        return false;
                    }

                    @Override
                    public void onInstallApkSuccess() {
                        SharedPreferencesUtils.setParam(MyApplication.getMyApplication(), "needShowUpdateLog",true);
                    }

                }).setIUpdateHttpService(new OKHttpUpdateHttpService()) // 实现网络请求功能
                .init(this);
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. trim also strips the NUL characters padding the
     * name, so "pkg\0\0" becomes "pkg". Any failure returns null, and the reader is closed in
     * every path.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the forced light theme on every configuration change, such as rotation or the
        // system toggling dark mode.
        setLightMode();
    }

    public static Context getContext() { return mContext; }

    public static MyApplication getMyApplication(){
        return instance;
    }

    public static Handler getHandler(){
        return mHandler;
    }

    /**
     * Order matters here. The notification channel is created before the push SDK can post, the
     * SDK is initialised with the keys before the custom notification style and vendor channels
     * are set, and device registration comes last. Project types 1 and 3 use credential set A;
     * every other type uses set B. Empty keys are replaced with the built-in pair, as in initPush.
     */
    private void initCloudChannel(Context applicationContext,String appKey ,String appSecret) {
        if(appKey=="" && appSecret==""){
            SharedPreferencesUtils.setParam(this,"appKey","YOUR_PUSH_APP_KEY");
            SharedPreferencesUtils.setParam(this,"appSecret","YOUR_PUSH_APP_SECRET");
            appKey  = (String) SharedPreferencesUtils.getParam(this,"appKey","");
            appSecret  = (String) SharedPreferencesUtils.getParam(this,"appSecret","");
        }
        //创建notificationChannel
        createNotificationChannel();
        //初始化PushSDK
        PushServiceFactory.init(new PushInitConfig.Builder()
                .application(this)
                .appKey(appKey)
                .appSecret(appSecret)
                .build());
        setBasicCusNotify();
        //初始化各厂商推送通道
        if(Consts.projectType==1){
            MeizuRegister.register(applicationContext, "YOUR_MEIZU_APP_ID_A", "YOUR_MEIZU_APP_KEY_A");
            HuaWeiRegister.register(this);
            OppoRegister.register(applicationContext,"YOUR_OPPO_APP_KEY_A","YOUR_OPPO_APP_SECRET_A");
            VivoRegister.register(applicationContext);
            MiPushRegister.register(applicationContext,"YOUR_XIAOMI_APP_ID_A","YOUR_XIAOMI_APP_KEY_A");
            GcmRegister.register(this,"YOUR_GCM_SEND_ID_A","YOUR_GCM_APPLICATION_ID_A");
        }else if(Consts.projectType==3) {
            MeizuRegister.register(applicationContext, "YOUR_MEIZU_APP_ID_A", "YOUR_MEIZU_APP_KEY_A");
            HuaWeiRegister.register(this);
            OppoRegister.register(applicationContext,"YOUR_OPPO_APP_KEY_A","YOUR_OPPO_APP_SECRET_A");
            VivoRegister.register(applicationContext);
            MiPushRegister.register(applicationContext,"YOUR_XIAOMI_APP_ID_A","YOUR_XIAOMI_APP_KEY_A");
            GcmRegister.register(this,"YOUR_GCM_SEND_ID_A","YOUR_GCM_APPLICATION_ID_A");
        }else{
            MeizuRegister.register(applicationContext, "YOUR_MEIZU_APP_ID_B", "YOUR_MEIZU_APP_KEY_B");
            HuaWeiRegister.register(this);
            OppoRegister.register(applicationContext,"YOUR_OPPO_APP_KEY_B","YOUR_OPPO_APP_SECRET_B");
            VivoRegister.register(applicationContext);
            MiPushRegister.register(applicationContext,"YOUR_XIAOMI_APP_ID_B","YOUR_XIAOMI_APP_KEY_B");
            GcmRegister.register(this,"YOUR_GCM_SEND_ID_B","YOUR_GCM_APPLICATION_ID_B");
        }
        // Read again rather than trusting the value cached in onCreate, because the Handler path
        // can run after the permission has changed.
        canUse  = (String) SharedPreferencesUtils.getParam(this,"permission","");
        if(canUse!=null && canUse.equals("yes")){
            registerPush(applicationContext);

        }


    }

    /**
     * Registers the device, opens the push channel once registration succeeds, and binds the alias
     * once the channel is open. Each step runs only inside the previous step's success callback,
     * and failures are only logged.
     */
    private void registerPush(Context applicationContext) {
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG,"init cloudchannel success");
                pushService.turnOnPushChannel(new CommonCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Log.d("Login","打开推送通道");
                        addAliasID(applicationContext);
                    }

                    @Override
                    public void onFailed(String s, String s1) {
                        Log.d("Login","推送通道失败");
                    }
                });
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG,"init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    /**
     * Replaces the server-side alias with the stored aliasID. The add is nested in the removal's
     * success callback, so the new alias can't be wiped by a removal that finishes later. If
     * removal fails, no alias is added.
     */
    private void addAliasID(Context applicationContext) {
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        final String alias = (String) SharedPreferencesUtils.getParam(applicationContext,"aliasID","");
        final String id = pushService.getDeviceId();
        System.out.println(id);
        pushService.removeAlias(null, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d("Login","删除别名成功");
                // When the stored alias is empty, such as after closePush, the device is left with
                // no alias.
                if(alias!=null && alias!=""){
                    pushService.addAlias(alias, new CommonCallback() {
                        @Override
                        public void onSuccess(String s) {
                            Log.d("Login","注册别名成功");
                        }

                        @Override
                        public void onFailed(String s, String s1) {
                            Log.d("Login","注册别名失败");
                        }
                    });
                }
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.d("Login","注册别名失败");
            }
        });
    }

    /**
     * Creates channel "1" at high importance on Android 8.0 and above; older versions need no
     * channel. Re-creating an existing id only updates its user-visible text.
     */
    private void createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
// 通知渠道的id
            String id = "1";
// 用户可以看到的通知渠道的名字.
            CharSequence name = "notification channel";
// 用户可以看到的通知渠道的描述
            String description = "notification description";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
// 配置通知渠道的属性
            mChannel.setDescription(description);
// 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
// 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(true);
            // Android reads this as a start delay followed by alternating vibrate and pause times
            // in ms: wait 100, vibrate 200, pause 300, and so on.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
//最后在notificationmanager中创建该通知渠道
            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Push notifications use custom style id 1. They are not built while the app is in the
     * foreground, and the status-bar icon depends on projectType.
     */
    public void setBasicCusNotify() {
        BasicCustomPushNotification notification = new BasicCustomPushNotification();
        notification.setBuildWhenAppInForeground(false);
//设置以应用图标作为icon
        if(Consts.projectType==1){
            notification.setStatusBarDrawable(R.mipmap.web3000_launcher_round);
        }else{
            notification.setStatusBarDrawable(R.mipmap.ic_launcher_round);
        }
//notification实例作为参数之一传递给CustomNotificationBuilder
        CustomNotificationBuilder.getInstance().setCustomNotification(1, notification);

    }

    /**
     * Builds a Notification with the default sound. On Android 8.0 and above it is tied to the
     * high-importance channel "trace", which both project branches select. The result is kept in
     * the notification field.
     */
    private void initNotification() {
        Notification.Builder builder= new Notification.Builder(this);
        Bitmap bitmap = null;

        if(Consts.projectType==1){
            bitmap = BitmapFactory.decodeResource(this.getResources(),R.mipmap.web3000_launcher_round);
        }else{
            bitmap = BitmapFactory.decodeResource(this.getResources(),R.mipmap.ic_launcher_round);
        }
        //获取Notification系统服务
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //如果版本大于8.0要修改渠道重定义通知
        String channelId = "";
        if(Consts.projectType==1){
            channelId ="trace";
        }else{
            channelId="trace";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            String name = channelId + "_channel";
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
            //创建渠道
            manager.createNotificationChannel(channel);
            //为builder设置渠道
            builder.setChannelId(channelId);
        }


        notification=builder.build();

        notification.defaults = Notification.DEFAULT_SOUND;




    }

    /**
     * Switches forced-night and unspecified modes to forced-day. Follow-system and other modes are
     * kept, and any failure is only printed.
     */
    public void setLightMode() {
        try {
            int mode = AppCompatDelegate.getDefaultNightMode();
            if (mode == AppCompatDelegate.MODE_NIGHT_YES || mode == AppCompatDelegate.MODE_NIGHT_UNSPECIFIED) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so this cleanup does
        // not run on real devices.
        BaseDialog.unload();
        super.onTerminate();
    }

    /**
     * Loads netsdk and then LechangeSDK. The second catch is needed because a missing library
     * raises UnsatisfiedLinkError, which is an Error, not an Exception.
     */
    private void loadLechange(){
        try {
            System.loadLibrary("netsdk");
            System.loadLibrary("LechangeSDK");
        } catch (Exception e) {
            System.err.println("loadLibrary Exception"+e.toString());
        } catch (Error e) {
            System.err.println("loadLibrary Exception"+e.toString());
        }
    }

    private void initTrace() {
    }

    public void initHK() {
    }
}
