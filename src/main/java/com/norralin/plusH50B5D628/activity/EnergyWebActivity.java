/*
 * Full-screen host for the web app bundled under assets/dist. onCreate sets up the WebView with
 * JavaScript, DOM storage, file access and a "PC" user agent, loads the index page and adds a
 * bridge named "android". Through the bridge the page reads and updates stored login values and
 * opens IpAddressActivity. The lifecycle methods pause, resume and finally destroy the WebView and
 * wipe web storage. Back must be pressed twice within two seconds to end the process.
 */
package com.norralin.plusH50B5D628.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.norralin.plusH50B5D628.IpAddressActivity;
import com.norralin.plusH50B5D628.util.Base64Util;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.norralin.plusH50B5D628.util.OwnPagesWebViewClient;
import com.norralin.plusH50B5D628.R;

import java.util.Timer;
import java.util.TimerTask;

public class EnergyWebActivity extends AppCompatActivity {
    @BindView(R.id.container)
    LinearLayout mLinearLayout;
    @BindView(R.id.webContainer)
    WebView webView;

    private static boolean mBackKeyPressed = false;// 记录是否有首次按键

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);


        webView = findViewById(R.id.webview);


        webView.setWebViewClient(new OwnPagesWebViewClient());

        webView.setWebChromeClient(new WebChromeClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); //缩放至屏幕的大小
        // Text zoom is fixed at 100 so page text ignores the system font-size setting.
        webSettings.setTextZoom(100);

        // This replaces the whole user-agent string with "PC"; it does not append to the default
        // one.
        webSettings.setUserAgentString("PC");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);

        webView.loadUrl("file:///android_asset/assets/dist/index.html");
        webView.addJavascriptInterface(new EnergyWebActivity.WebAppInterface(this), "android");

    }

    /**
     * Scripts call these methods as window.android.name. Each method reads or writes
     * SharedPreferences when it is called, so the page always gets the current stored values.
     */
    public class WebAppInterface {
        private Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        public WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void goToLogin() {
            mContext.startActivity(new Intent(mContext, IpAddressActivity.class));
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

        /**
         * The token stored here is what getToken and native screens that read accessToken get
         * afterwards.
         */
        @JavascriptInterface
        public void setNewToken(String s) {
            SharedPreferencesUtils.setParam(mContext, "accessToken", s);
        }

        @JavascriptInterface
        public String getLoginString() {
            String ipAddress = (String) SharedPreferencesUtils.getParam(mContext, "ipAddress", "");
            // Host part of the stored address, without scheme and port
            String[] dataStrings = ipAddress.split("://");
            String ip = "";
            if (dataStrings[dataStrings.length - 1].contains(":")) {
                String[] splitData = dataStrings[dataStrings.length - 1].split(":");
                ip = splitData[0];
            } else {
                ip = dataStrings[dataStrings.length - 1];
            }

            String loginUsername = (String) SharedPreferencesUtils.getParam(mContext, "userName", "");
            // The stored userName and userPass pass through Base64Util.decode before use.
            String loginPassword = (String) SharedPreferencesUtils.getParam(mContext, "userPass", "");
            // The JSON is built by hand with fLoginname, fPassword, deviceType "android" and
            // uniqueProjectip. Only the two user values go through escapeJson; ip is inserted
            // unchanged.
            return "{\"fLoginname\":\"" + escapeJson(Base64Util.decode(loginUsername)) + "\",\"fPassword\":\"" + escapeJson(Base64Util.decode(loginPassword)) + "\",\"deviceType\":\"android\",\"uniqueProjectip\":\"" + ip + "\"}";
        }

        // Escapes backslashes and quotes so the value stays inside its JSON string
        private String escapeJson(Object value) {
            // Backslashes are doubled before quotes are escaped, so the backslashes added for
            // quotes are not doubled again. A null value becomes the text "null".
            return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }


    @Override
    public void onDestroy() {
        if (webView != null) {
            // An empty page is loaded before the history is cleared and the view destroyed, which
            // unloads the running page first.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            //清除历史记录
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        // Deletes the web storage of every origin, including the DOM storage enabled above, so the
        // next launch starts without saved page data.
        WebStorage.getInstance().deleteAllData();
        super.onDestroy();
    }

    // Exit only when back is pressed twice within two seconds
    @Override
    public void onBackPressed() {
        if (!mBackKeyPressed) {
            Toast.makeText(this, R.string.close_app, Toast.LENGTH_SHORT).show();
            // The flag is static, so every instance of this activity shares it.
            mBackKeyPressed = true;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mBackKeyPressed = false;
                    // The timer runs once, clears the flag after 2000 ms and then cancels itself
                    // so its thread ends.
                    timer.cancel();
                }
            }, 2000);
        } else {
            // A second press within the window ends the whole process rather than only finishing
            // this activity.
            System.exit(0);
        }
    }
}
