// Stand-in for XUpdate ApkInstallUtils, written from the app's calls: hands the apk to the system installer.
package com.xuexiang.xupdate.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class ApkInstallUtils {

    public static boolean install(Context context, File apkFile) throws IOException {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(apkFile.getCanonicalFile()), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
        return true;
    }
}
