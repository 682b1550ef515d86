// Stand-in for Alibaba CloudPush CloudPushService, written from the app's calls; PushServiceFactory holds the in-memory service.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    void turnOnPushChannel(CommonCallback callback);

    void turnOffPushChannel(CommonCallback callback);

    void addAlias(String alias, CommonCallback callback);

    /** A null alias removes them all. */
    void removeAlias(String alias, CommonCallback callback);

    /** Null until registered. */
    String getDeviceId();

    /** The aliases, comma-separated. */
    void listAliases(CommonCallback callback);

    /** "on" or "off". */
    void checkPushChannelStatus(CommonCallback callback);
}
