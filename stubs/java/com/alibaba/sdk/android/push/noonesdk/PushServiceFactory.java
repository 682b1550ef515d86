// Stand-in for Alibaba CloudPush PushServiceFactory, written from the app's calls: a push service kept in memory that answers at once.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class PushServiceFactory {
    private static PushInitConfig initConfig;
    private static final CloudPushService service = new MemoryPushService();

    public static void init(PushInitConfig config) {
        initConfig = config;
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }

    private static class MemoryPushService implements CloudPushService {
        private String deviceId;
        private boolean channelOn;
        private final Set<String> aliases = new LinkedHashSet<>();

        @Override
        public void register(Context context, CommonCallback callback) {
            if (TextUtils.isEmpty(initConfig.appKey)) {
                callback.onFailed("APPKEY_EMPTY", "appKey is empty");
            } else {
                if (deviceId == null) {
                    // The id is a random UUID with its hyphens removed, held only in memory, so it
                    // changes each time the process starts, and this callback and the others here
                    // run at once on the calling thread; the real service answers asynchronously
                    // after contacting its servers.
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                }
                callback.onSuccess(deviceId);
            }
        }

        @Override
        public void turnOnPushChannel(CommonCallback callback) {
            channelOn = true;
            callback.onSuccess("on");
        }

        @Override
        public void turnOffPushChannel(CommonCallback callback) {
            channelOn = false;
            callback.onSuccess("off");
        }

        @Override
        public void addAlias(String alias, CommonCallback callback) {
            aliases.add(alias);
            callback.onSuccess(alias);
        }

        @Override
        public void removeAlias(String alias, CommonCallback callback) {
            if (alias == null) {
                aliases.clear();
            } else {
                aliases.remove(alias);
            }
            callback.onSuccess(alias);
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public void listAliases(CommonCallback callback) {
            callback.onSuccess(TextUtils.join(",", aliases));
        }

        @Override
        public void checkPushChannelStatus(CommonCallback callback) {
            callback.onSuccess(channelOn ? "on" : "off");
        }
    }
}
