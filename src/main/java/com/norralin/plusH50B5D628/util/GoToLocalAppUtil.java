/*
 * Reports whether a package is installed by asking the PackageManager for its info and treating
 * NameNotFoundException as not installed. Any package name works here, not only map apps.
 */
package com.norralin.plusH50B5D628.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 判断本机是否安装了某个应用（地图、微信、QQ等）
 */
public class GoToLocalAppUtil {
    private Context mContext;

    public GoToLocalAppUtil(Context context) {
        this.mContext = context;
    }

    public boolean checkMapAppsIsExist(String packageName) {
        try {
            mContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
