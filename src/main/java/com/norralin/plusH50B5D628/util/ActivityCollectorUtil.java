/*
 * Keeps a static list of open activities in the order they were added, so the last entry is the
 * topmost.
 */
package com.norralin.plusH50B5D628.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，最后一个为栈顶
 */
public class ActivityCollectorUtil {
    /**
     * Entries are added and removed by the calls below; an activity that is never removed stays
     * referenced.
     */
    public static List<Activity> mActivityList = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // The contains check keeps the same activity from being listed twice.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        // Removing an activity that is not in the list changes nothing.
        mActivityList.remove(activity);
    }
}
