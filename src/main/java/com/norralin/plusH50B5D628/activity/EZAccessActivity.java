package com.norralin.plusH50B5D628.activity;

/**
 * The H5 page of the settings menu code EZAuth.
 */
public class EZAccessActivity extends ChangePassActivity {

    @Override
    protected String getPage() {
        return "EZAuth.html";
    }
}
