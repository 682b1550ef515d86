/*
 * Shows the alarm clean info web page in a WebView and exposes a JavaScript bridge with session
 * values, language and a back action. initWebview sets up the same error handling, geolocation and
 * settings as the record screen, but it loads the fixed page alarmCleanInfo.html. The page comes
 * from the server or from app assets, depending on the shared Consts.isDebug flag. The back key
 * walks the web history before it leaves the activity.
 */
package com.norralin.plusH50B5D628.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.plusH50B5D628.BaseActivity;
import com.norralin.plusH50B5D628.MyApplication;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.util.MultiLanguageUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.norralin.plusH50B5D628.util.OwnPagesWebViewClient;
import com.tencent.bugly.crashreport.CrashReport;

public class AlarmCleanRecordIn extends BaseActivity {

    @BindView(R.id.webContainer)
    WebView webView;
    @BindView(R.id.container)
    LinearLayout mLinearLayout;

    Context mContext;
    private ValueCallback<Uri> uploadMessage;//接收返回的选择的文件对象
    private ValueCallback<Uri[]> uploadMessageAboveL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defect);
        ButterKnife.bind(this); //view注解
        mContext = this;
        initWebview();
    }

    // 加载页面
    public void initWebview() {
        // Below M, the legacy overload swaps in the error page for any error. On M and later, only
        // main-frame errors reported through the request-based overload do so, and the early
        // return prevents a second load through super.
        webView.setWebViewClient(new OwnPagesWebViewClient(){

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                webView.loadUrl("file:///android_asset/devices/showError.html");
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if(request.isForMainFrame()){
                    webView.loadUrl("file:///android_asset/devices/showError.html");
                }

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                CrashReport.setJavascriptMonitor(view,true);
                super.onProgressChanged(view, newProgress);
            }
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Allows location for every origin without a prompt and does not keep the grant.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        WebSettings wSet = webView.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        wSet.setTextZoom(100);
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setDomStorageEnabled(true);
        wSet.setCacheMode(WebSettings.LOAD_DEFAULT);
        wSet.setAllowFileAccess(true);
        wSet.setAllowFileAccessFromFileURLs(true);
        wSet.setAllowUniversalAccessFromFileURLs(true);
        // Reads the static flag as other screens left it; AlarmCleanRecordActivity sets it to 0
        // before starting this screen, so the server URL is used when launched from there.
        if(Consts.isDebug == 0){
            String ipAddress = (String) SharedPreferencesUtils.getParam(this,"ipAddress","");
            String versionURL2 = (String) SharedPreferencesUtils.getParam(this,"versionURL2","");
            // For example, an ipAddress of A and a versionURL2 of v2 give
            // A/v2/alarmCleanInfo.html.
            webView.loadUrl(ipAddress+"/"+versionURL2+"/alarmCleanInfo.html");    // 线上
        }else{
            webView.loadUrl("file:///android_asset/devices/alarmCleanInfo.html");    //调试
        }
        webView.addJavascriptInterface(new WebAppInterface(this), "android");
    }

    /**
     * This bridge is exposed to the page as window.android. Its methods run on a WebView thread,
     * and every getter reads preferences or the application object at the time of the call.
     */
    public class WebAppInterface {
        private Context mContext;
        /** Instantiate the interface and set the context */
        public WebAppInterface(Context c) {
            mContext = c;
        }
        @JavascriptInterface
        public String getAppId() {
            return ((MyApplication)AlarmCleanRecordIn.this.getApplicationContext()).appId;
        }
        @JavascriptInterface
        public String getServiceId() {
            return String.valueOf(((MyApplication)AlarmCleanRecordIn.this.getApplicationContext()).lbsServiceId);
        }
        // 基本地址前缀
        @JavascriptInterface
        public String getIpAddress() {
            return (String)SharedPreferencesUtils.getParam(mContext,"ipAddress","");
        }
        @JavascriptInterface
        public String getBaseUrl() {
            return (String)SharedPreferencesUtils.getParam(mContext,"baseUrl",""); //baseUrl
        }
        @JavascriptInterface
        public String getToken() {
            return (String)SharedPreferencesUtils.getParam(mContext,"accessToken",""); // token
        }
        // 获取当前登录的用户id
        @JavascriptInterface
        public String getUserid() {
            return (String)SharedPreferencesUtils.getParam(mContext,"userId",""); // 用户id
        }
        @JavascriptInterface
        public String postLanguage() {
            return MultiLanguageUtil.getInstance().getLanguageType()==MultiLanguageUtil.LANGUAGE_EN?"en":"zh"; // 当前语言
        }
        @JavascriptInterface
        public void goBack() {
            // Closes the activity itself; in-page history navigation is left to the back key
            // handler.
            finish();
        }
        @JavascriptInterface
        public void videoWatch(String videourl) {

        }
    }

    @Override
    public void onPause(){
        super.onPause();
        webView.onPause();
    }
    @Override
    public  void onResume(){
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The WebView is torn down in the same order as on the record screen, but this screen does
        // not clear WebStorage.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            mLinearLayout.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the page has history, one step back is taken and the key is consumed. At the first
        // page, finish is called and the event still falls through to the superclass handler.
        if(keyCode == android.view.KeyEvent.KEYCODE_BACK)
        {
            if (webView.canGoBack()) {
                webView.goBack();   //后退
                return true;    //已处理
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
