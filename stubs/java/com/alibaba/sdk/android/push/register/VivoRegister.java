// Stand-in for Alibaba CloudPush VivoRegister, written from the app's calls: the vendor channels are not rebuilt, so registering does nothing.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
