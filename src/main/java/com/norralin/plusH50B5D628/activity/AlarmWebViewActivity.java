/*
 * Shows an HTML page inside a WebView and lets that page call back into the app. initWebview reads
 * "loadUrl" and "menuId" from the launching intent, sets up error handling and WebView settings,
 * and loads the page. Consts.isDebug decides whether the page comes from a server address built
 * from stored preferences or from the bundled assets. Page scripts reach the WebAppInterface
 * registered as "android", which returns stored session values and the shared menuId field, opens
 * AlarmWebViewActivityIn for sub-pages, and can close this screen. The lifecycle overrides pass
 * pause and resume to the WebView and tear it down on destroy.
 */
package com.norralin.plusH50B5D628.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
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

public class AlarmWebViewActivity extends BaseActivity {
    @BindView(R.id.webContainer)
    WebView webView;

    @BindView(R.id.container)
    LinearLayout mLinearLayout;
    /**
     * Comes from the intent's "menuId" extra, or from the stored "alarmMenuid" value when the
     * extra is absent. getMenuId hands it to page scripts, and goToIn forwards it to every
     * AlarmWebViewActivityIn it opens.
     */
    private String menuId;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmweb);
        // Binding must follow setContentView so the views exist when they are looked up, and it
        // must precede initWebview, which uses webView straight away.
        ButterKnife.bind(this);
        initWebview();

    }

    public void initWebview() {
        // Precondition: the launching intent carries an extras Bundle holding "loadUrl"; getExtras
        // returns null when no extras were put on the intent.
        Bundle bundle = this.getIntent().getExtras();
        String loadUrl = bundle.getString("loadUrl");
        menuId = bundle.getString("menuId");
        if (menuId == null){
            menuId  = (String) SharedPreferencesUtils.getParam(this, "alarmMenuid", "");
        }
        webView.setWebViewClient(new OwnPagesWebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Below API 23 only this older callback exists, so it must load the error page
                // itself. On newer levels the request-based override below does that, and skipping
                // here keeps the error page from loading twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 由带 WebResourceRequest 的回调处理
                } else {
                    //加载错误展示页
                    webView.loadUrl("file:///android_asset/devices/showError.html");
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // 仅主页面加载失败时展示错误页
                if (request.isForMainFrame()) {
                    // Failures of sub-resources such as images or scripts are ignored, so one
                    // missing file does not replace a page that otherwise loaded.
                    webView.loadUrl("file:///android_asset/devices/showError.html");
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The monitor is switched on at every progress update, so it is applied again for
                // each page the WebView navigates to, not just the first.
                CrashReport.setJavascriptMonitor(view, true); // 开启H5页面监控功能
                super.onProgressChanged(view, newProgress);
            }
        });
        // JavaScript must be enabled for page scripts to call the "android" interface added below.
        // DOM storage lets pages keep local data, which onDestroy later wipes.
        WebSettings mWebSettings = webView.getSettings();
        //调整webview，自适应当前屏幕
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        // A fixed 100 percent text zoom stops page text from scaling with the system font size.
        mWebSettings.setTextZoom(100);
        // 页面自适应手机屏幕
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Consts.isDebug == 0) {
            String ipAddress = (String) SharedPreferencesUtils.getParam(AlarmWebViewActivity.this, "ipAddress", "");
            String versionURL2 = (String) SharedPreferencesUtils.getParam(AlarmWebViewActivity.this, "versionURL2", "");
            webView.loadUrl(ipAddress + "/" + versionURL2 + "/" + loadUrl);
        } else {
            webView.loadUrl("file:///android_asset/devices/" + loadUrl);
        }
        webView.addJavascriptInterface(new WebAppInterface(this), "android");
    }

    //设置一个加载H5页面的js供H5使用的接口
    public class WebAppInterface {
        /**
         * Holds the activity passed in at construction; it serves as the Context for the
         * preference reads.
         */
        private Context mContext;

        public WebAppInterface(Context c) {
            this.mContext = c;
        }

        @JavascriptInterface
        public String getBaseUrl(){
            return (String) SharedPreferencesUtils.getParam(mContext, "baseUrl", "");
        }

        @JavascriptInterface
        public String getToken(){
            return (String) SharedPreferencesUtils.getParam(mContext, "accessToken", "");
        }

        @JavascriptInterface
        public String getAppId() {
            // Resolves the application through the enclosing activity; the cast requires the
            // application class to be MyApplication.
            return ((MyApplication) getApplicationContext()).appId;
        }

        @JavascriptInterface
        public String getServiceId() {
            // String.valueOf turns lbsServiceId into text, so the page always receives a string.
            return String.valueOf (((MyApplication) getApplicationContext()).lbsServiceId);
        }

        @JavascriptInterface
        public String getMenuId() {
            return menuId;
        }

        @JavascriptInterface
        public String getIpAddress() {
            return (String) SharedPreferencesUtils.getParam(mContext, "ipAddress", "");
        }
        @JavascriptInterface
        public String getUserid() {
            return (String) SharedPreferencesUtils.getParam(mContext, "userId", "");
        }

        @JavascriptInterface
        public void goToIn(String code) {
            // The page's code becomes the new screen's loadUrl, and that screen resolves it the
            // same way against the server or assets. Passing menuId along keeps the child from
            // falling back to the stored "alarmMenuid".
            Intent intent = new Intent(AlarmWebViewActivity.this, AlarmWebViewActivityIn.class);
            //  没有此flags每次都创建新intent  设置此flags 时每次会查找是否有存在intent 没有则创建新的
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Bundle bundle = new Bundle();
            bundle.putString("loadUrl", code);
            bundle.putString("menuId", menuId);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @JavascriptInterface
        public void videoWatch(String url){
        }

        @JavascriptInterface
        public void goBack() {
            // Closes the whole screen at once, unlike the hardware back key, which first steps
            // back through the WebView history.
            finish();
        }

        @JavascriptInterface
        public String postLanguage(){
            // Every language type other than LANGUAGE_EN is reported as "zh".
            if ( MultiLanguageUtil.getInstance().getLanguageType() == MultiLanguageUtil.LANGUAGE_EN)
            {
                return "en";
            }else {
                return "zh";
            }
        }
    }

    @Override
    public void onPause() {
        // The WebView is paused and resumed along with the activity, so page processing stops
        // while the screen is hidden.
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
        // Teardown order: load a blank page, clear history, detach from the parent, and only then
        // destroy the detached view. Setting the field to null makes the null check skip a
        // repeated teardown.
        if (webView != null) {
            //界面销毁时加载个空白页面
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            // 清空history
            webView.clearHistory();
            // 从父容器中移除
            mLinearLayout.removeView(webView);
            webView.destroy();
            webView = null;
        }

        // WebStorage is shared by the whole process, so this wipes web storage for every WebView
        // in the app, including any other page still open.
        WebStorage.getInstance().deleteAllData();
        super.onDestroy();
    }

    /**
     * 按系统返回键返回H5的上一级页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果按下的是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果webview控件可以返回上一个页面
            if (webView.canGoBack()) {
                //返回上一个页面
                webView.goBack();
                //不再执行super中的方法
                return true;
            } else {
                // With no page history the screen finishes here, and the key event is still passed
                // on to the superclass.
                finish();
            }
        }
        //其余情况,继续执行父类的方法
        return super.onKeyDown(keyCode, event);
    }
}
