// Stand-in for XUpdate, written from the app's calls (MyApplication.initUpdate): the global update settings.
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;

import com.xuexiang.xupdate.listener.OnInstallListener;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.util.LinkedHashMap;
import java.util.Map;

public class XUpdate {
    private static final XUpdate instance = new XUpdate();
    Application application;
    final Map<String, Object> params = new LinkedHashMap<>();
    /**
     * This stays null until setOnUpdateFailureListener, unlike XUpdate, which has a default
     * failure listener, so every reported error needs one set first.
     */
    OnUpdateFailureListener failureListener;
    OnInstallListener installListener;
    IUpdateHttpService httpService;

    public static XUpdate get() {
        return instance;
    }

    public static UpdateManager newBuild(Context context) {
        return new UpdateManager(context);
    }

    // Accepted; the app's settings (no log, any network, GET, ask before downloading) are the only behaviour built.
    public XUpdate debug(boolean debug) {
        return this;
    }

    public XUpdate isWifiOnly(boolean isWifiOnly) {
        return this;
    }

    public XUpdate isGet(boolean isGet) {
        return this;
    }

    public XUpdate isAutoMode(boolean isAutoMode) {
        return this;
    }

    /** A parameter sent with every update check. */
    public XUpdate param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        failureListener = listener;
        return this;
    }

    /** Accepted; installing without the user needs system rights, so the install is always the system's. */
    public XUpdate supportSilentInstall(boolean supportSilentInstall) {
        return this;
    }

    public XUpdate setOnInstallListener(OnInstallListener listener) {
        installListener = listener;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService updateHttpService) {
        httpService = updateHttpService;
        return this;
    }

    public void init(Application application) {
        this.application = application;
    }
}
