// Stand-in for QMUI 1.x QMUIRadiusImageView, written from the app's calls: an ImageView Glide loads the avatar into.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Unlike QMUI's view, corners stay square.
 */
public class QMUIRadiusImageView extends ImageView {

    public QMUIRadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
