/*
 * When a connectivity-change broadcast arrives, reads the current network state through NetUtil
 * and passes it to the static BaseActivity.listener. Broadcasts with any other action are ignored.
 */
package com.norralin.plusH50B5D628;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norralin.plusH50B5D628.util.NetUtil;

/**
 * 网络状态变化时通知当前的 BaseActivity.listener
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            int netWorkState = NetUtil.getNetWorkState(context);
            // When no listener is set, the state is read but goes nowhere. It is not stored for
            // later.
            if (BaseActivity.listener != null) {
                BaseActivity.listener.onChangeListener(netWorkState);
            }
        }
    }

    public interface NetChangeListener {
        void onChangeListener(int netType);
    }
}
