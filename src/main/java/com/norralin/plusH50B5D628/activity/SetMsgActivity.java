/*
 * Hosts a WebView that loads the page named by the "actionUrl" intent extra under a server address
 * kept in SharedPreferences. It exposes app data to that page through a JavaScript bridge named
 * "android". initWebview sets the error and progress clients, the settings, the URL and the
 * bridge, in that order. The lifecycle overrides pass pause and resume on to the WebView and tear
 * it down on destroy. The back key walks the WebView history before leaving, and the page can read
 * or write preference entries and close the screen through the bridge.
 */
package com.norralin.plusH50B5D628.activity;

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
import com.norralin.plusH50B5D628.util.MultiLanguageUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.norralin.plusH50B5D628.util.OwnPagesWebViewClient;
import com.tencent.bugly.crashreport.CrashReport;

public class SetMsgActivity extends BaseActivity {
    @BindView(R.id.webContainer)
    WebView webView;
    @BindView(R.id.container)
    LinearLayout mLinearLayout;
    private String actionUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setmsg);
        ButterKnife.bind(this);

        initWebview();
    }


    public void initWebview() {
        // A missing extra gives null, which is joined into the URL as the text "null".
        actionUrl = getIntent().getStringExtra("actionUrl");
        webView.setWebViewClient(new OwnPagesWebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //6.0后参考下面方法
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                webView.loadUrl("file:///android_asset/devices/showError.html");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures switch to the local error page; a failed image or
                // script leaves the page in place.
                if (request.isForMainFrame()) {
                    webView.loadUrl("file:///android_asset/devices/showError.html");
                }
            }
        });
        //设置WebChromeClient对象， 客户端便能监听到Javascript抛出的异常
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Turns on Bugly's JavaScript monitoring for this view, repeated on every progress
                // update.
                CrashReport.setJavascriptMonitor(view, true);
                super.onProgressChanged(view, newProgress);
            }
        });
        WebSettings webSettings = webView.getSettings();
        //让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        //设置 WebView 是否使用预览模式加载界面。
        //调整图片至适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        // A fixed 100 percent text zoom keeps page text from scaling with the system font size.
        webSettings.setTextZoom(100);
        //设置允许打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);//允许访问文件
        webSettings.setAllowFileAccessFromFileURLs(false); //file中的Js不读取其他文件
        webSettings.setAllowUniversalAccessFromFileURLs(false);//file中的Js不访问其他来源的数据
        //来自SharedPreferences的ipAddress,versionURL2
        String ipAddress = (String) SharedPreferencesUtils.getParam(this, "ipAddress", "");
        String versionURL2 = (String) SharedPreferencesUtils.getParam(this, "versionURL2", "");
        // The URL is ipAddress, versionURL2 and actionUrl joined by slashes; with empty
        // preferences it begins with a slash and has no host.
        webView.loadUrl(ipAddress + "/" + versionURL2 + "/" + actionUrl);

        //设置 JavaScript 的原生对象名字
        webView.addJavascriptInterface(new WebAppInterface(this), "android");
    }

    @Override
    public void onPause() {
        // Pauses the WebView's processing while the activity is not in front, and onResume
        // restarts it.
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
            // First empties the content and clears the history, then removes the view from its
            // container before destroy. Setting the field to null makes a later call skip this
            // block.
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
            // Back moves through the page history first and consumes the key; only when there is
            // no history does it finish.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /* 提供一个的接口，当独立在javascript上下文中运行时提供访问Android设备 。*/
    public class WebAppInterface {
        /**
         * Context used for preference reads and writes; the activity passes itself in.
         */
        private Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        public WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface//所有将要暴露在JS中的方法，都要加@JavascriptInterfance注解
        public String getBaseUrl() {
            return (String) SharedPreferencesUtils.getParam(mContext, "baseUrl", "");
        }

        @JavascriptInterface
        public String getToken() {
            return (String) SharedPreferencesUtils.getParam(mContext, "accessToken", "");
        }

        @JavascriptInterface
        public String getAppId() {
            // The inner class reaches the enclosing activity's application context, which must be
            // MyApplication for the cast to succeed.
            return ((MyApplication) getApplicationContext()).appId;
        }

        @JavascriptInterface
        public String getServiceId() {
            return String.valueOf(((MyApplication) getApplicationContext()).lbsServiceId);
        }

        @JavascriptInterface
        public String getIpAddress() {
            return (String) SharedPreferencesUtils.getParam(mContext, "ipAddress", "");
        }

        @JavascriptInterface
        public String getUserid() {
            return (String) SharedPreferencesUtils.getParam(mContext, "userId", "");
        }


        //设置SharedPreferences
        @JavascriptInterface
        public void setSPItem(String key, String value) {
            // Any key given by page script is written here. It shares storage with baseUrl,
            // accessToken and the other entries read above, and reads default to an empty string.
            SharedPreferencesUtils.setParam(mContext, key, value);
        }

        //读取SharedPreferences
        @JavascriptInterface
        public String getSPItem(String key) {
            return (String) SharedPreferencesUtils.getParam(mContext, key, "");
        }

        //移除SharedPreferences
        @JavascriptInterface
        public void removeSPItem(String key) {
            SharedPreferencesUtils.remove(mContext, key);
        }

        @JavascriptInterface
        public void goBack() {
            finish();
        }

        @JavascriptInterface
        public String postLanguage() {
            // Any language type other than English reports "zh".
            if (MultiLanguageUtil.getInstance().getLanguageType() == MultiLanguageUtil.LANGUAGE_EN) {
                return "en";
            } else {
                return "zh";
            }
        }

    }

}
