/*
 * Decides for each navigation in a WebView whether to load the URL in place or hand it to the
 * system. Returning false lets the WebView load it; returning true after startActivity means the
 * page opens in another app.
 */
package com.norralin.plusH50B5D628.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web views hand their "android" bridge only to the app's own pages: its assets and the
 * platform at the saved ipAddress. A link or redirect to any other address opens outside the app.
 */
public class OwnPagesWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri page = Uri.parse(url);
        // With no saved ipAddress the parsed scheme is null, equalsIgnoreCase(null) is false, and
        // only asset pages stay inside. Uri.getPort gives -1 when no port is written, so an
        // address without a port and the same address with its default port count as different.
        Uri own = Uri.parse((String) SharedPreferencesUtils.getParam(view.getContext(), "ipAddress", ""));
        if (url.startsWith("file:///android_asset/") || (page.getScheme() != null && page.getScheme().equalsIgnoreCase(own.getScheme())
                && TextUtils.equals(page.getHost(), own.getHost()) && page.getPort() == own.getPort())) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, page));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }
}
