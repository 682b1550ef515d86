// Stand-in for Alibaba CloudPush OppoRegister, written from the app's calls: only records the registration.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class OppoRegister {
    private static boolean registered;

    public static void register(Context context, String appKey, String appSecret) {
        registered = true;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
