/*
 * Shows a full-screen WebView with either the URL from the "actionUrl" extra or the bundled
 * versionFunctionIntro.html page. initWebview sets the error handling and settings, loads the page
 * and registers WebAppInterface under the name "android", so page scripts can read stored
 * preferences, app ids, language and project type, and can close the activity. The lifecycle
 * overrides pass pause and resume to the WebView and tear it down on destroy, and the back key
 * steps through web history before finishing.
 */
package com.norralin.plusH50B5D628.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.plusH50B5D628.BaseActivity;
import com.norralin.plusH50B5D628.MyApplication;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.util.MultiLanguageUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class VersionFunctionActivity extends BaseActivity {
    @BindView(R.id.webContainer)
    WebView webView;
    @BindView(R.id.container)
    LinearLayout mLinearLayout;
    /**
     * url comes from the "actionUrl" extra and is null when the caller sets none, as
     * VersionActivity's list row does.
     */
    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity_versionhistory layout, which must supply both the webContainer and
        // container ids.
        setContentView(R.layout.activity_versionhistory);
        ButterKnife.bind(this);
        url = getIntent().getStringExtra("actionUrl");
        initWebview();
    }

    public void initWebview() {
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Handle the error
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From API 23 this legacy overload stops after super and leaves the decision to
                // the request-based overload; below that, any reported error replaces the page
                // with the bundled showError.html.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    return;
                }else {
                    webView.loadUrl("file:///android_asset/devices/showError.html");
                }
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed main-frame load swaps in the error page; failed images or scripts
                // leave the page as it is.
                if(request.isForMainFrame()){
                    webView.loadUrl("file:///android_asset/devices/showError.html");
                }

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true); //和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setTextZoom(100);//设置字体大小百分比，默认100
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webSettings.setDomStorageEnabled(true);//开启 DOM storage API 功能
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存

        // Both null and "" fall back to the bundled asset page.
        if(TextUtils.isEmpty(url)){
            webView.loadUrl("file:///android_asset/devices/versionFunctionIntro.html");
        }else {
            webView.loadUrl(url);
        }
        // Methods of WebAppInterface marked @JavascriptInterface become callable from page scripts
        // as window.android.*.
        webView.addJavascriptInterface(new WebAppInterface(this), "android");
    }
    /**
     * Getters read preferences at call time and return an empty string when a key is missing;
     * appId and lbsServiceId come from the MyApplication instance.
     */
    public class WebAppInterface {
        private Context mContext;

        public WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public String getBaseUrl() {// 向js传递baseUrl
            return  (String)SharedPreferencesUtils.getParam(mContext, "baseUrl", "");
        }
        @JavascriptInterface
        public String getToken() {// 向js传递token
            return  (String)SharedPreferencesUtils.getParam(mContext, "accessToken", "");
        }
        @JavascriptInterface
        public String getAppId() {// 向js传递appId
            // Uses the outer activity's getApplicationContext, not mContext, and casts it to
            // MyApplication.
            return  ((MyApplication)getApplicationContext()).appId;
        }
        @JavascriptInterface
        public String getServiceId() {// 向js传递服务id
            return  String.valueOf(((MyApplication)getApplicationContext()).lbsServiceId);
        }
        @JavascriptInterface
        public String getIpAddress() {// 向js传递ip地址
            return  (String)SharedPreferencesUtils.getParam(mContext, "ipAddress", "");
        }
        @JavascriptInterface
        public String getUserid() {// 向js传递用户id
            return  (String)SharedPreferencesUtils.getParam(mContext, "userId", "");
        }
        @JavascriptInterface
        public void goBack() {// 返回上一页
            // Called from page script; it closes this activity exactly as the back arrow would.
            finish();
        }

        @JavascriptInterface
        public void goToDetailView(String targetUrl,String targetType) {
        }

        @JavascriptInterface
        public String postLanguage() {// 向js传递语言类型
            // Returns "en" when the app language is English and "zh" for every other language.
            if(MultiLanguageUtil.getInstance().getLanguageType() == MultiLanguageUtil.LANGUAGE_EN){
                return "en";
            }else {
                return "zh";
            }
        }
        @JavascriptInterface
        public String projectType() {// 项目类型
            // Consts.projectType as text, so 1 becomes "1".
            return String.valueOf(Consts.projectType);
        }

    }
    @Override
    public void onPause() {
        // The WebView is paused before the activity's own onPause, and resumed before its
        // onResume.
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
        if (webView!=null){
            // Blanks the page, clears history and detaches the view from mLinearLayout before
            // destroy; the field is then nulled, so the null check skips this teardown on a later
            // call.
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
        // Back first steps through web history and consumes the key; with no history it finishes
        // and still passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(webView.canGoBack()){
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
