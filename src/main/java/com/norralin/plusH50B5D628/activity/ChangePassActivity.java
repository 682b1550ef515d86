/*
 * Loads a server-hosted H5 page into the inherited WebView and gives its scripts a bridge named
 * "android". The URL joins the stored ipAddress and versionURL2 with the page name from getPage,
 * which subclasses override. The bridge returns stored login values from SharedPreferences,
 * reports the UI language and can close the activity.
 */
package com.norralin.plusH50B5D628.activity;

import android.content.Context;
import android.graphics.Color;
import android.webkit.JavascriptInterface;

import com.norralin.plusH50B5D628.util.MultiLanguageUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;

/**
 * The H5 page of the password kind pushType ("changePwd" or "changeSecPwd"), titled titleName.
 */
public class ChangePassActivity extends CommonWebviewActivity {

    @Override
    public void initWebview() {
        topBar.setTitle(getIntent().getStringExtra("titleName")).setTextColor(Color.WHITE);
        webView.getSettings().setDomStorageEnabled(true);
        // The interface is added before loadUrl so that the page's scripts can find window.android
        // on this first load.
        webView.addJavascriptInterface(new WebAppInterface(this), "android");
        String ipAddress = (String) SharedPreferencesUtils.getParam(this, "ipAddress", "");
        String versionURL2 = (String) SharedPreferencesUtils.getParam(this, "versionURL2", "");
        // With ipAddress A, versionURL2 B and pushType "changePwd", this loads
        // "A/B/changePwd.html". Empty stored values leave the separators in place, giving
        // "//changePwd.html".
        webView.loadUrl(ipAddress + "/" + versionURL2 + "/" + getPage());
    }

    protected String getPage() {
        return getIntent().getStringExtra("pushType") + ".html";
    }

    public class WebAppInterface {
        private Context mContext;

        public WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public String getBaseUrl() {
            return (String) SharedPreferencesUtils.getParam(mContext, "baseUrl", "");
        }

        @JavascriptInterface
        public String getToken() {
            return (String) SharedPreferencesUtils.getParam(mContext, "accessToken", "");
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
        public void goBack() {
            finish();
        }

        @JavascriptInterface
        public String postLanguage() {
            // Every language setting other than English is reported as "zh".
            return MultiLanguageUtil.getInstance().getLanguageType() == MultiLanguageUtil.LANGUAGE_EN ? "en" : "zh";
        }
    }
}
