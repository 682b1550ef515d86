/*
 * Hosts a web page in a WebView. Its URL is built from the stored "ipAddress" and "versionURL2"
 * values and the intent's "actionUrl". WebAppInterface is exposed to page scripts as "android", so
 * the page can read stored settings, the token, the user and menu ids and the language, and can
 * close the activity. EventBus "refreshData" events call the page's matching JavaScript refresh
 * function. Pause, resume and destroy are forwarded to the WebView, and the back key walks web
 * history before closing.
 */
package com.norralin.plusH50B5D628.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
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
import com.norralin.plusH50B5D628.entity.EventBusCarrier;
import com.norralin.plusH50B5D628.util.MultiLanguageUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.norralin.plusH50B5D628.util.OwnPagesWebViewClient;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserReportActivity extends BaseActivity {
    @BindView(R.id.container)
    LinearLayout mLinearLayout;
    @BindView(R.id.webContainer)
    WebView webView;
    /**
     * A relative page path from the intent, appended after the server prefix.
     */
    private String actionUrl;
    /**
     * Passed to the page through getMenuId; it is null when the intent has no such extra.
     */
    private String menuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userreport);
        ButterKnife.bind(this);
        initWebview();
    }

    /**
     * The device name is matched by substring: two English capitalizations or one Chinese
     * character per type. The first matching branch wins, so "Water Door" calls only
     * refreshWaterData, and a name matching nothing is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventBusCarrier carrier) {
        if (carrier.getEventType().equals("refreshData")) {
            // A null payload is dropped here; otherwise String.valueOf would turn it into the text
            // "null".
            if (carrier.getObject() == null) {
                return;
            }
            String name = String.valueOf(carrier.getObject());
            if (name.contains("water") || name.contains("Water") || name.contains("水")) {
                webView.loadUrl("javascript:refreshWaterData()");
            } else if (name.contains("Smog") || name.contains("smog") || name.contains("烟")) {
                webView.loadUrl("javascript:refreshSmogData()");
            } else if (name.contains("Door") || name.contains("door") || name.contains("门")) {
                webView.loadUrl("javascript:refreshDoorData()");
            } else if (name.contains("Noise") || name.contains("noise") || name.contains("噪")) {
                webView.loadUrl("javascript:refreshNoiseData()");
            } else if (name.contains("Light") || name.contains("light") || name.contains("灯")) {
                webView.loadUrl("javascript:refreshLightData()");
            }
        }
    }

    public void initWebview() {
        // Sets the shared Consts.isDebug flag to 0, which makes the check below load from the
        // server URL.
        Consts.isDebug=0;
        actionUrl = getIntent().getStringExtra("actionUrl");
        menuId = getIntent().getStringExtra("menuId");
        webView.setWebViewClient(new OwnPagesWebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                } else {
                    webView.loadUrl("file:///android_asset/devices/showError.html");
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures replace the page; a failed image or script inside the
                // page leaves it as it is.
                if (request.isForMainFrame()) {
                    webView.loadUrl("file:///android_asset/devices/showError.html");
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Enables Bugly's JavaScript monitoring on every progress update of the page.
                CrashReport.setJavascriptMonitor(view, true);
                super.onProgressChanged(view, newProgress);
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置支持js
        webSettings.setUseWideViewPort(true);    // 将图片调整到合适的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setTextZoom(100);     // 设置默认字体的大小
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过js打开新的窗口
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 默认缓存模式
        webSettings.setAllowFileAccess(true);        // 允许访问文件
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        if (Consts.isDebug == 0) {
            String baseUrl = (String) SharedPreferencesUtils.getParam(this, "ipAddress", "");
            String versionURL2 = (String) SharedPreferencesUtils.getParam(this, "versionURL2", "");
            // For example, ipAddress "h", versionURL2 "v" and actionUrl "r.html" load
            // "h/v/r.html".
            webView.loadUrl(baseUrl + "/"+versionURL2+"/" + actionUrl);
        } else {
            webView.loadUrl("file:///android_asset/devices/" + actionUrl);
        }

        webView.addJavascriptInterface(new WebAppInterface(this), "android");
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // A blank document and cleared history come before detaching and destroying the view.
            // Setting webView to null keeps this block from running again.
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes one page back in web history while there is one; on the first page it
            // finishes the activity.
            if (webView.canGoBack()) {
                webView.goBack();//返回上一页面
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each method reads SharedPreferences at call time, so the page always sees the latest stored
     * values, with "" when a key is unset.
     */
    public class WebAppInterface {
        private Context mContext;

        public WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public String getBaseUrl() {
            String baseUrl = (String) SharedPreferencesUtils.getParam(mContext, "baseUrl", "");
            return baseUrl;
        }

        @JavascriptInterface
        public String getToken() {
            String token = (String) SharedPreferencesUtils.getParam(mContext, "accessToken", "");
            return token;
        }

        @JavascriptInterface
        public String getAppId() {
            // appId and lbsServiceId come from the application object rather than preferences; the
            // service id is converted to text with String.valueOf.
            String appId = ((MyApplication) getApplicationContext()).appId;
            return appId;
        }

        @JavascriptInterface
        public String getServiceId() {
            String lbsServiceId = String.valueOf(((MyApplication) getApplicationContext()).lbsServiceId);
            return lbsServiceId;
        }

        @JavascriptInterface
        public String getIpAddress() {
            String ipAddress = (String) SharedPreferencesUtils.getParam(mContext, "ipAddress", "");
            return ipAddress;
        }

        @JavascriptInterface
        public String getUserid() {
            return (String) SharedPreferencesUtils.getParam(mContext, "userId", "");
        }

        @JavascriptInterface
        public String getMenuId() {
            return menuId;
        }


        @JavascriptInterface
        public void setSpItem(String key, String value) {
            SharedPreferencesUtils.setParam(mContext, key, value);
        }

        @JavascriptInterface
        public String getSpItem(String name) {
            return (String) SharedPreferencesUtils.getParam(mContext, name, "");
        }

        @JavascriptInterface
        public void goBack() {
            finish();
        }

        @JavascriptInterface
        public String postLanguage() {
            // Defaults to "zh"; returns "en" only when the app language is English.
            String language = "zh";
            if (MultiLanguageUtil.getInstance().getLanguageType() == MultiLanguageUtil.LANGUAGE_EN) {
                language = "en";
            }
            return language;
        }

        @JavascriptInterface
        public void videoWatch(String url){}

        @JavascriptInterface
        public void goToIn(){}

    }

}
