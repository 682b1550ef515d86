// Stand-in for Alibaba CloudPush HuaWeiRegister, written from the app's calls: only records the registration.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public class HuaWeiRegister {
    private static boolean registered;

    public static boolean register(Application application) {
        registered = true;
        return true;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
