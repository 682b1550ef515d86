/*
 * Debounces clicks with two static fields that record the last accepted click's time and view id,
 * shared by every caller in the process.
 */
package com.norralin.plusH50B5D628.util;

import android.view.View;

public class FastClickUtil {
    private static long lastClickTime;
    private static int mLastClickViewId;

    /**
     * 判断是否是快速点击
     * @param targetView 目标View
     * @param time 快速点击的标准 单位：毫秒
     * @return 是否是快速点击
     */
    public static boolean isFastClick(View targetView, long time){
        int viewId = targetView.getId();

        long curClickTime = System.currentTimeMillis();
        // With time 500, a click on view 7 at 1000 ms is accepted, and a second click on view 7 at
        // 1300 ms returns true; Math.abs also treats a clock moving backward as a small gap.
        if (Math.abs((curClickTime - lastClickTime)) < time
                && viewId == mLastClickViewId){
            // 快速点击
            return true;
        }
        // Only accepted clicks update the record, so a click at 1600 ms is measured against 1000
        // (gap 600) and passes; a click on another view is always accepted and becomes the new
        // reference.
        lastClickTime = curClickTime;
        mLastClickViewId = viewId;
        return false;
    }

}
