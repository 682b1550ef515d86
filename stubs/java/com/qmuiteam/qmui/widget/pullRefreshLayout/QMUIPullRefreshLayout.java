// Stand-in for QMUI 1.x QMUIPullRefreshLayout, written from the app's calls: pull its child down to refresh, finishRefresh() ends it.
package com.qmuiteam.qmui.widget.pullRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class QMUIPullRefreshLayout extends FrameLayout {
    private final ProgressBar mRefreshView;
    private final int mTouchSlop;
    private final int mRefreshOffset;
    private OnPullListener mListener;
    private boolean mRefreshing;
    private float mDownY;
    private int mOffset;

    public QMUIPullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshOffset = QMUIDisplayHelper.dp2px(context, 64);
        int size = QMUIDisplayHelper.dp2px(context, 32);
        mRefreshView = new ProgressBar(context);
        mRefreshView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = (mRefreshOffset - size) / 2;
        addView(mRefreshView, params);
    }

    public void setOnPullListener(OnPullListener listener) {
        mListener = listener;
    }

    public void finishRefresh() {
        mRefreshing = false;
        // The target jumps back to 0 at once here, while QMUI's QMUIPullRefreshLayout scrolls it
        // back with an animation.
        moveTo(0);
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mRefreshView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return ev.getY() - mDownY > mTouchSlop && !getTarget().canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo((int) Math.max(0, Math.min((ev.getY() - mDownY) / 2, mRefreshOffset * 2)));
                return true;
            case MotionEvent.ACTION_UP:
                if (mOffset >= mRefreshOffset) {
                    mRefreshing = true;
                    moveTo(mRefreshOffset);
                    // The listener is called without a null check, so setOnPullListener must run
                    // before the first pull, unlike QMUI, which skips a missing listener. moveTo
                    // calls it the same way.
                    mListener.onRefresh();
                } else {
                    moveTo(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                moveTo(0);
                return true;
        }
        return false;
    }

    private void moveTo(int offset) {
        mOffset = offset;
        getTarget().setTranslationY(offset);
        mRefreshView.setVisibility(offset > 0 ? VISIBLE : GONE);
        mListener.onMoveTarget(offset);
        mListener.onMoveRefreshView(offset);
    }

    public interface OnPullListener {
        void onMoveTarget(int offset);

        void onMoveRefreshView(int offset);

        void onRefresh();
    }
}
