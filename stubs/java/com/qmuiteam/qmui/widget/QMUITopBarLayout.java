// Stand-in for QMUI 1.x QMUITopBarLayout, written from the app's calls: a bar with a centred title and left/right buttons.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class QMUITopBarLayout extends FrameLayout {
    private final RelativeLayout mBar;
    private final TextView mTitleView;

    public QMUITopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        mBar = new RelativeLayout(context);
        addView(mBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QMUIDisplayHelper.dp2px(context, 56)));
        mTitleView = new TextView(context);
        mTitleView.setId(android.R.id.title);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setTextColor(0xFF333333);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.leftMargin = lp.rightMargin = QMUIDisplayHelper.dp2px(context, 64);
        mBar.addView(mTitleView, lp);
    }

    /** The window draws behind the status bar (see QMUIStatusBarHelper), so the bar sits below it. */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
        return insets;
    }

    public TextView setTitle(String title) {
        mTitleView.setText(title);
        return mTitleView;
    }

    public TextView setTitle(int resId) {
        return setTitle(getContext().getString(resId));
    }

    /** Back arrow drawn in the title's colour; its id is android.R.id.home. */
    public ImageButton addLeftBackImageButton() {
        ImageButton button = new ImageButton(getContext());
        button.setImageDrawable(new BackArrowDrawable());
        // QMUI gives this button an id from its own resources rather than android.R.id.home.
        addButton(button, android.R.id.home, RelativeLayout.ALIGN_PARENT_LEFT);
        return button;
    }

    public ImageButton addRightImageButton(int drawableResId, int viewId) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(drawableResId);
        addButton(button, viewId, RelativeLayout.ALIGN_PARENT_RIGHT);
        return button;
    }

    public Button addRightTextButton(int stringResId, int viewId) {
        Button button = new Button(getContext());
        button.setText(stringResId);
        button.setAllCaps(false);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(mTitleView.getCurrentTextColor());
        addButton(button, viewId, RelativeLayout.ALIGN_PARENT_RIGHT);
        return button;
    }

    /** The app puts at most one button on each side. */
    private void addButton(View view, int viewId, int alignRule) {
        int padding = QMUIDisplayHelper.dp2px(getContext(), 12);
        view.setId(viewId);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setPadding(padding, 0, padding, 0);
        view.setMinimumWidth(QMUIDisplayHelper.dp2px(getContext(), 48));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each button aligns to the bar's edge itself, so a second button on the same side
        // overlaps the first. QMUI places each new button beside the previous one.
        lp.addRule(alignRule);
        mBar.addView(view, lp);
    }

    private class BackArrowDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mSize = QMUIDisplayHelper.dp2px(getContext(), 20);

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            mPaint.setColor(mTitleView.getCurrentTextColor());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(b.width() / 10f);
            Path path = new Path();
            path.moveTo(b.left + b.width() * 0.65f, b.top + b.height() * 0.15f);
            path.lineTo(b.left + b.width() * 0.3f, b.top + b.height() * 0.5f);
            path.lineTo(b.left + b.width() * 0.65f, b.top + b.height() * 0.85f);
            canvas.drawPath(path, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
