// Stand-in for ypx ImagePicker PBitmapUtils, written from the app's calls: the directory the picker writes to.
package com.ypx.imagepicker.utils;

import android.content.Context;

import java.io.File;

public class PBitmapUtils {

    public static File getPickerFileDirectory(Context context) {
        File directory = new File(context.getFilesDir(), "ImagePicker");
        directory.mkdirs();
        return directory;
    }
}
