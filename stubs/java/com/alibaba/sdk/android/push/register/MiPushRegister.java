// Stand-in for Alibaba CloudPush MiPushRegister, written from the app's calls: only records the registration.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    private static boolean registered;

    public static void register(Context context, String appId, String appKey) {
        registered = true;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
