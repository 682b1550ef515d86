// Stand-in for Alibaba CloudPush GcmRegister, written from the app's calls: only records the registration.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class GcmRegister {
    private static boolean registered;

    public static void register(Context context, String senderId, String applicationId) {
        registered = true;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
