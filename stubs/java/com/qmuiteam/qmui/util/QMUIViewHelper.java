// Stand-in for QMUI 1.x QMUIViewHelper, written from the app's calls: generateViewId().
package com.qmuiteam.qmui.util;

import android.view.View;

public class QMUIViewHelper {

    public static int generateViewId() {
        return View.generateViewId();
    }
}
