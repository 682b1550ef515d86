// Stand-in for QMUI 1.x QMUIPopup, written from the app's calls: a PopupWindow shown above or below an anchor view.
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/** Directions: 0 above the anchor when there is room, 1 (DIRECTION_BOTTOM) below it, others below. */
public class QMUIPopup {
    public static final int DIRECTION_BOTTOM = 1;

    protected final Context mContext;
    protected final PopupWindow mWindow;
    protected int mMaxHeight;
    private int mDirection;
    private int mLeftRightMinMargin;

    public QMUIPopup(Context context, int direction) {
        mContext = context;
        mDirection = direction;
        mWindow = new PopupWindow(context);
        mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(1, 0xFFDDDDDD);
        background.setCornerRadius(QMUIDisplayHelper.dp2px(context, 6));
        mWindow.setBackgroundDrawable(background);
    }

    public void setPopupLeftRightMinMargin(int margin) {
        mLeftRightMinMargin = margin;
    }

    public ViewGroup.LayoutParams generateLayoutParam(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public void setContentView(View view) {
        mWindow.setContentView(view);
    }

    /** The app passes 3 (grow from the centre); the platform dialog animation is the nearest one. */
    public void setAnimStyle(int animStyle) {
        mWindow.setAnimationStyle(android.R.style.Animation_Dialog);
    }

    public void setPreferredDirection(int direction) {
        mDirection = direction;
    }

    /**
     * No arrow is drawn toward the anchor, unlike QMUI's QMUIPopup, which adds an arrow on the
     * side facing the anchor.
     */
    public void show(View anchor) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        View content = mWindow.getContentView();
        int widthSpec = mWindow.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(mWindow.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(metrics.widthPixels - 2 * mLeftRightMinMargin, View.MeasureSpec.AT_MOST);
        int maxHeight = mMaxHeight > 0 ? mMaxHeight : metrics.heightPixels;
        content.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        mWindow.setWidth(width);
        mWindow.setHeight(height);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + (anchor.getWidth() - width) / 2;
        x = Math.max(mLeftRightMinMargin, Math.min(x, metrics.widthPixels - width - mLeftRightMinMargin));
        int y = mDirection == 0 && location[1] >= height ? location[1] - height : location[1] + anchor.getHeight();
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}
