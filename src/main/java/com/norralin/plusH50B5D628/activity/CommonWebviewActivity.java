/*
 * Base screen that shows one WebView under a blue top bar with a back button. onCreate sets up the
 * views, an OwnPagesWebViewClient and JavaScript, then calls initWebview. Subclasses override
 * initWebview to pick the title and URL. This default takes the title id from the topbarInt extra
 * and loads the file named by the loadUrl extra from the app's assets. Back moves through the
 * WebView history before it leaves the screen.
 */
package com.norralin.plusH50B5D628.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.norralin.plusH50B5D628.BaseActivity;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.util.OwnPagesWebViewClient;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * A page of the app's assets (extra loadUrl) under the title of the string id topbarInt.
 */
public class CommonWebviewActivity extends BaseActivity {
    protected QMUITopBarLayout topBar;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        topBar = findViewById(R.id.topbar);
        webView = findViewById(R.id.webContainer);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color_blue));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.setWebViewClient(new OwnPagesWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Called last so that overrides find topBar and webView already set up and JavaScript
        // already enabled.
        initWebview();
    }

    public void initWebview() {
        topBar.setTitle(getIntent().getIntExtra("topbarInt", 0)).setTextColor(Color.WHITE);
        webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("loadUrl"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        ((LinearLayout) findViewById(R.id.container)).removeView(webView);
        // The WebView is removed from its container before destroy, and both steps run before
        // super.onDestroy.
        webView.destroy();
        super.onDestroy();
    }
}
