/*
 * Checks a set of runtime permissions in one call and requests only the ones not yet granted.
 */
package com.norralin.plusH50B5D628.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * 权限全部已授予时返回true；否则申请缺少的权限（context为Activity时）并返回false
     */
    public static boolean checkPermissionFirst(Context context, int requestCode, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        // With an Activity, the user's answer arrives later in its onRequestPermissionsResult
        // under requestCode. With any other Context nothing is requested, and false is the only
        // signal the caller gets.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, denied.toArray(new String[0]), requestCode);
        }
        return false;
    }
}
