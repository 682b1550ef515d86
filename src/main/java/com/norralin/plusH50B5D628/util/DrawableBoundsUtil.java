/*
 * Sets a drawable's bounds to a dX by dY box at the origin and returns the same instance.
 */
package com.norralin.plusH50B5D628.util;

import android.graphics.drawable.Drawable;

public class DrawableBoundsUtil {

    //设置Drawable的边界大小
    public static Drawable setDrawableBounds(Drawable drawable, int dX, int dY) {
        // Changes the passed drawable in place, so every view sharing this instance sees the new
        // size.
        drawable.setBounds(0,0,dX,dY);
        return  drawable;
    }
}
