/*
 * Hosts a single web page in a WebView and gives that page a JavaScript bridge to stored session
 * values and navigation. initWebview reads the page path from the actionUrl extra, sets the web
 * and chrome clients and settings, picks a load URL, and then registers WebAppInterface as
 * "android". The path is accepted only if isRelativePagePath passes, and it is appended to the
 * server prefix from preferences. Main-frame load errors swap in a bundled error page. onDestroy
 * tears down the WebView and wipes web storage.
 */
package com.norralin.plusH50B5D628.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.GeolocationPermissions;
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

public class AlarmCleanRecordActivity extends BaseActivity {

    @BindView(R.id.webContainer)
    WebView webView;
    @BindView(R.id.container)
    LinearLayout mLinearLayout;

    Context mContext;
    /**
     * Raw value of the actionUrl extra; it is null if the extra is absent, which
     * isRelativePagePath rejects.
     */
    private String actionUrl;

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
        actionUrl = getIntent().getStringExtra("actionUrl");
        // Writes the shared static flag before the branch below reads it, so this screen loads
        // from the server. Any other screen that reads Consts.isDebug, such as AlarmCleanRecordIn,
        // also sees 0 afterward.
        Consts.isDebug = 0;
        webView.setWebViewClient(new OwnPagesWebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On M and later, the request-based overload below handles errors, and its super
                // call also reaches this method for main-frame failures. Returning here prevents a
                // second load of the error page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                webView.loadUrl("file:///android_asset/devices/showError.html");
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failed subresources such as images or scripts leave the current page in place;
                // only a main-frame failure replaces it.
                if(request.isForMainFrame()){
                    webView.loadUrl("file:///android_asset/devices/showError.html");
                }

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Re-registers Bugly's JavaScript monitoring on every progress update for this
                // view.
                CrashReport.setJavascriptMonitor(view,true);
                super.onProgressChanged(view, newProgress);
            }
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to any requesting origin without a prompt; the false argument
                // means the grant is not remembered.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        WebSettings wSet = webView.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        // A fixed 100% text zoom stops the system font scale from resizing the page's text.
        wSet.setTextZoom(100);
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setDomStorageEnabled(true);
        wSet.setCacheMode(WebSettings.LOAD_DEFAULT);
        wSet.setAllowFileAccess(true);
        wSet.setAllowFileAccessFromFileURLs(true);
        wSet.setAllowUniversalAccessFromFileURLs(true);
        // Guards the string concatenation below: null input, absolute paths, URLs with a scheme
        // and paths that climb with ".." all load the error page instead.
        if(!isRelativePagePath(actionUrl)){
            webView.loadUrl("file:///android_asset/devices/showError.html");
        }else if(Consts.isDebug == 0){
            String ipAddress = (String) SharedPreferencesUtils.getParam(this,"ipAddress","");
            String versionURL2 = (String) SharedPreferencesUtils.getParam(this,"versionURL2","");
            // For example, an ipAddress of A, a versionURL2 of v2 and an actionUrl of
            // list.html?id=3 give A/v2/list.html?id=3.
            webView.loadUrl(ipAddress+"/"+versionURL2+"/" + actionUrl);    // 线上
        }else{
            webView.loadUrl("file:///android_asset/devices/" + actionUrl);    //调试
        }
        // Page scripts reach the bridge as window.android.
        webView.addJavascriptInterface(new WebAppInterface(this), "android");
    }

    /**
     * Returns true only for a relative path with no backslash, no scheme and no ".." segment. The
     * query and fragment are cut off first, and each segment is percent-decoded before the check.
     * For example, "a/%2e%2e/b.html" fails because "%2e%2e" decodes to "..", while
     * "list.html?x=../y" passes because the ".." lies in the query.
     */
    private static boolean isRelativePagePath(String path) {
        if (path == null || path.startsWith("/") || path.contains("\\") || Uri.parse(path).getScheme() != null) {
            return false;
        }
        String pathPart = path.split("[?#]", 2)[0];
        for (String segment : pathPart.split("/")) {
            if (Uri.decode(segment).equals("..")) {
                return false;
            }
        }
        return true;
    }

    public class WebAppInterface {
        private Context mContext;
        /** Instantiate the interface and set the context */
        public WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public String getBaseUrl() {
            return (String)SharedPreferencesUtils.getParam(mContext,"baseUrl",""); //baseUrl
        }
        @JavascriptInterface
        public String getToken() {
            return (String)SharedPreferencesUtils.getParam(mContext,"accessToken",""); // token
        }
        @JavascriptInterface
        public String getAppId() {
            // Assumes the application object is a MyApplication; any other type would make the
            // cast throw.
            return ((MyApplication)AlarmCleanRecordActivity.this.getApplicationContext()).appId;
        }
        @JavascriptInterface
        public String getServiceId() {
            return String.valueOf(((MyApplication)AlarmCleanRecordActivity.this.getApplicationContext()).lbsServiceId);
        }
        // 基本地址前缀
        @JavascriptInterface
        public String getIpAddress() {
            return (String)SharedPreferencesUtils.getParam(mContext,"ipAddress","");
        }

        @JavascriptInterface
        public String getUserid() {
            return (String)SharedPreferencesUtils.getParam(mContext,"userId",""); // 用户id
        }

        @JavascriptInterface
        public void goToIn() {
            // Starts AlarmCleanRecordIn on top of this activity, which stays open behind it.
            Intent intent = new Intent(mContext, AlarmCleanRecordIn.class);
            startActivity(intent);
        }
        @JavascriptInterface
        public void goBack() {
            // Closes the whole activity rather than stepping back in web history.
            finish();
        }
        @JavascriptInterface
        public String postLanguage() {
            return MultiLanguageUtil.getInstance().getLanguageType()==MultiLanguageUtil.LANGUAGE_EN?"en":"zh"; // 当前语言
        }

    }

    @Override
    public void onPause(){
        super.onPause();
        // The WebView pauses after the activity and resumes before it, so it stays active only
        // while the activity is in the foreground.
        webView.onPause();
    }
    @Override
    public  void onResume(){
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Loads a blank page and clears history before detaching and destroying the WebView;
            // the null check and reset make a second teardown a no-op.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            mLinearLayout.removeView(webView);
            webView.destroy();
            webView = null;
        }
        // WebStorage is process-wide, so this clears JavaScript storage data for every WebView in
        // the app, not only this one.
        WebStorage.getInstance().deleteAllData();
        super.onDestroy();

    }
}
