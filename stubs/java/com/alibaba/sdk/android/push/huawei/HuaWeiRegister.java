// Stand-in for Alibaba CloudPush HuaWeiRegister, written from the app's calls: the vendor channels are not rebuilt, so registering does nothing.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
