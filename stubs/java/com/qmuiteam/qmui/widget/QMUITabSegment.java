// Stand-in for QMUI 1.x QMUITabSegment, written from the app's calls: icon tabs with a count badge, kept in step with a ViewPager.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends LinearLayout {
    private final List<Tab> mTabs = new ArrayList<>();
    private int mNormalColor = Color.GRAY;
    private int mSelectedColor = Color.BLUE;
    private int mSelectedIndex = 0;
    private ViewPager mViewPager;

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setDefaultNormalColor(int color) {
        mNormalColor = color;
        notifyDataChanged();
    }

    public void setDefaultSelectedColor(int color) {
        mSelectedColor = color;
        notifyDataChanged();
    }

    public QMUITabSegment addTab(final Tab tab) {
        final int index = mTabs.size();
        mTabs.add(tab);
        Context context = getContext();
        final LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        tab.mIconView = new ImageView(context);
        tab.mIconView.setId(android.R.id.icon);
        column.addView(tab.mIconView);
        tab.mTextView = new TextView(context);
        tab.mTextView.setId(android.R.id.title);
        tab.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tab.mTextView.setText(tab.mText);
        column.addView(tab.mTextView);
        tab.mSignView = new TextView(context);
        tab.mSignView.setId(android.R.id.summary);
        tab.mSignView.setTextColor(Color.WHITE);
        tab.mSignView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tab.mSignView.setGravity(Gravity.CENTER);
        int signSize = QMUIDisplayHelper.dp2px(context, 16);
        tab.mSignView.setMinWidth(signSize);
        tab.mSignView.setMinHeight(signSize);
        tab.mSignView.setPadding(signSize / 4, 0, signSize / 4, 0);
        GradientDrawable signBackground = new GradientDrawable();
        signBackground.setColor(Color.RED);
        signBackground.setCornerRadius(signSize / 2f);
        tab.mSignView.setBackground(signBackground);

        FrameLayout cell = new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                tab.mSignView.setTranslationX(column.getLeft() + tab.mIconView.getRight() + tab.mSignLeft);
                tab.mSignView.setTranslationY(column.getTop() + tab.mIconView.getTop() + tab.mSignTop);
            }
        };
        cell.setClipChildren(false);
        cell.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        cell.addView(tab.mSignView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tab.hideSignCountView();
        tab.setSelected(index == mSelectedIndex, mNormalColor, mSelectedColor);
        return this;
    }

    public void notifyDataChanged() {
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == mSelectedIndex, mNormalColor, mSelectedColor);
        }
    }

    public void selectTab(int index) {
        mSelectedIndex = index;
        notifyDataChanged();
        if (mViewPager != null && mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index, false);
        }
    }

    /**
     * useAdapterTitle is ignored here, and the tabs already added stay as they are. In QMUI, true
     * rebuilds the tabs from the adapter's page titles.
     */
    public void setupWithViewPager(ViewPager viewPager, boolean useAdapterTitle) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(viewPager.getCurrentItem());
    }

    public static class Tab {
        private final Drawable mNormalIcon;
        private final Drawable mSelectedIcon;
        private final CharSequence mText;
        private int mSignLeft;
        private int mSignTop;
        private ImageView mIconView;
        private TextView mTextView;
        private TextView mSignView;

        /** The icons are shown as they are (the app passes dynamicChangeIconColor false). */
        public Tab(Drawable normalIcon, Drawable selectedIcon, CharSequence text, boolean dynamicChangeIconColor) {
            mNormalIcon = normalIcon;
            mSelectedIcon = selectedIcon;
            mText = text;
        }

        /** Offset of the badge from the icon's top right corner; the app sets it and the count after addTab. */
        public void setSignCountMargin(int marginLeft, int marginTop) {
            mSignLeft = marginLeft;
            mSignTop = marginTop;
            mSignView.requestLayout();
        }

        public void showSignCountView(Context context, int count) {
            mSignView.setText(String.valueOf(count));
            mSignView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }

        public void hideSignCountView() {
            mSignView.setVisibility(View.GONE);
        }

        private void setSelected(boolean selected, int normalColor, int selectedColor) {
            mIconView.setImageDrawable(selected ? mSelectedIcon : mNormalIcon);
            mTextView.setTextColor(selected ? selectedColor : normalColor);
        }
    }
}
