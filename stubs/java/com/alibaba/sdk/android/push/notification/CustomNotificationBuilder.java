// Stand-in for Alibaba CloudPush CustomNotificationBuilder, written from the app's calls: the notification styles by id.
package com.alibaba.sdk.android.push.notification;

import android.util.SparseArray;

public class CustomNotificationBuilder {
    private static final CustomNotificationBuilder instance = new CustomNotificationBuilder();
    private final SparseArray<BasicCustomPushNotification> notifications = new SparseArray<>();

    public static CustomNotificationBuilder getInstance() {
        return instance;
    }

    public void setCustomNotification(int id, BasicCustomPushNotification notification) {
        notifications.put(id, notification);
    }

    public BasicCustomPushNotification getCustomNotification(int id) {
        return notifications.get(id);
    }
}
