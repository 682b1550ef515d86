/*
 * Shows one root menu's H5 page in a WebView and exposes a JavaScript bridge named "android" to
 * it. newInstance stores menuId, name and actionUrl in the arguments. onCreateView inflates the
 * layout and calls initWebview, which reads those arguments, sets up the client and settings, and
 * loads either a server URL built from saved preferences or a bundled asset. The bridge answers
 * page queries from SharedPreferences and MyApplication, and opens AlarmWebViewActivityIn for
 * drill-down. Pause and resume are passed on to the WebView, and onDestroyView blanks, detaches
 * and destroys it.
 */
package com.norralin.plusH50B5D628.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norralin.plusH50B5D628.MyApplication;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.activity.AlarmWebViewActivityIn;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.util.MultiLanguageUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.norralin.plusH50B5D628.util.OwnPagesWebViewClient;

/*
 *预警页：加载一级菜单 fActionurl 对应的H5页面
 * */
public class AlarmFragment extends Fragment {
    private WebView webView;
    private LinearLayout mLinearLayout;
    /**
     * Stored as text because the bridge returns it to the page and passes it on to
     * AlarmWebViewActivityIn.
     */
    private String menuId;

    /**
     * Values go into the argument Bundle, which is restored if the system recreates the fragment;
     * constructor fields would be lost.
     */
    public static AlarmFragment newInstance(int menuId, String name, String actionUrl) {
        Bundle args = new Bundle();
        args.putInt("menuId", menuId);
        args.putString("name", name);
        args.putString("actionUrl", actionUrl);
        AlarmFragment fragment = new AlarmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm, container, false);
        mLinearLayout = view.findViewById(R.id.alarm_container);
        webView = view.findViewById(R.id.alarm_web);
        initWebview();
        return view;
    }

    /**
     * Must run after webView is assigned, and needs the arguments set by newInstance.
     */
    public void initWebview() {
        Bundle bundle = getArguments();
        String actionUrl = bundle.getString("actionUrl");
        menuId = String.valueOf(bundle.getInt("menuId"));
        webView.setWebViewClient(new OwnPagesWebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // 仅主页面加载失败时展示错误页
                if (request.isForMainFrame()) {
                    view.loadUrl("file:///android_asset/devices/showError.html");
                }
            }
        });
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setTextZoom(100);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Pages call these methods as window.android.getToken() and so on; the name must match
        // what the H5 code expects.
        webView.addJavascriptInterface(new WebAppInterface(getActivity()), "android");
        // With isDebug 0 the URL is three saved parts joined by slashes, so ipAddress A,
        // versionURL2 B and actionUrl C load A/B/C; empty saved values still leave the slashes in
        // place.
        if (Consts.isDebug == 0) {
            String ipAddress = (String) SharedPreferencesUtils.getParam(getActivity(), "ipAddress", "");
            String versionURL2 = (String) SharedPreferencesUtils.getParam(getActivity(), "versionURL2", "");
            webView.loadUrl(ipAddress + "/" + versionURL2 + "/" + actionUrl);
        } else {
            // Any other isDebug value serves the same relative path from the app's devices asset
            // folder.
            webView.loadUrl("file:///android_asset/devices/" + actionUrl);
        }
    }

    //H5页面调用的js接口，与 AlarmWebViewActivity 相同
    public class WebAppInterface {
        private Context mContext;

        public WebAppInterface(Context c) {
            this.mContext = c;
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
        public String getAppId() {
            // Casts the application context, so the app's Application class must be MyApplication.
            return ((MyApplication) mContext.getApplicationContext()).appId;
        }

        @JavascriptInterface
        public String getServiceId() {
            return String.valueOf(((MyApplication) mContext.getApplicationContext()).lbsServiceId);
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
            Intent intent = new Intent(mContext, AlarmWebViewActivityIn.class);
            // NEW_TASK allows starting from a context that may not be an Activity. CLEAR_TOP
            // reuses an existing instance and finishes the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            // The page's code value is handed over as the URL for the new screen to load.
            bundle.putString("loadUrl", code);
            bundle.putString("menuId", menuId);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public void videoWatch(String url) {
        }

        //页签中无法关闭界面，返回H5上一页
        @JavascriptInterface
        public void goBack() {
            // Posted because WebView navigation must run on the UI thread, and this bridge call
            // arrives on another thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // webView is nulled in onDestroyView, so a runnable that runs after that does
                    // nothing.
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            });
        }

        @JavascriptInterface
        public String postLanguage() {
            // Every language other than English is reported to the page as "zh".
            if (MultiLanguageUtil.getInstance().getLanguageType() == MultiLanguageUtil.LANGUAGE_EN) {
                return "en";
            } else {
                return "zh";
            }
        }
    }

    @Override
    public void onPause() {
        // Pauses the WebView's own processing along with the fragment, and onResume restarts it.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        //界面销毁时加载空白页并释放WebView
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearHistory();
        mLinearLayout.removeView(webView);
        webView.destroy();
        // Nulling the field lets the posted goBack check see that the view is gone.
        webView = null;
        super.onDestroyView();
    }
}
