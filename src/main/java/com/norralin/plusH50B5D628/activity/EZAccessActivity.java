/*
 * Reuses ChangePassActivity's bridge and URL building but always loads EZAuth.html. The title is
 * replaced after the parent has set it from titleName.
 */
package com.norralin.plusH50B5D628.activity;

import android.graphics.Color;

import com.norralin.plusH50B5D628.R;

/**
 * The H5 page of the settings menu code EZAuth, under its own title.
 */
public class EZAccessActivity extends ChangePassActivity {

    @Override
    public void initWebview() {
        super.initWebview();
        topBar.setTitle(R.string.ezaccess_topbar).setTextColor(Color.WHITE);
    }

    @Override
    protected String getPage() {
        return "EZAuth.html";
    }
}
