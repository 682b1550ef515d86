// Stand-in for Alibaba CloudPush BasicCustomPushNotification, written from the app's calls: a notification style.
package com.alibaba.sdk.android.push.notification;

public class BasicCustomPushNotification {
    private boolean buildWhenAppInForeground = true;
    private int statusBarDrawable;

    public boolean isBuildWhenAppInForeground() {
        return buildWhenAppInForeground;
    }

    public void setBuildWhenAppInForeground(boolean buildWhenAppInForeground) {
        this.buildWhenAppInForeground = buildWhenAppInForeground;
    }

    public int getStatusBarDrawable() {
        return statusBarDrawable;
    }

    public void setStatusBarDrawable(int statusBarDrawable) {
        this.statusBarDrawable = statusBarDrawable;
    }
}
