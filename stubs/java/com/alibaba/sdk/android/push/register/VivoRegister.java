// Stand-in for Alibaba CloudPush VivoRegister, written from the app's calls: only records the registration.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class VivoRegister {
    private static boolean registered;

    public static void register(Context context) {
        registered = true;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
