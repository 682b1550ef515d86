// Stand-in for QMUI 1.x QMUICommonListItemView, written from the app's calls: a list row with icon, title, detail text and accessory.
package com.qmuiteam.qmui.widget.grouplist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/** Children: icon android.R.id.icon, title android.R.id.title, detail android.R.id.summary, accessory android.R.id.widget_frame. */
public class QMUICommonListItemView extends FrameLayout {
    public static final int HORIZONTAL = 1;
    public static final int ACCESSORY_TYPE_NONE = 0;
    public static final int ACCESSORY_TYPE_CHEVRON = 1;
    public static final int ACCESSORY_TYPE_CUSTOM = 3;

    private final ImageView mImageView;
    private final TextView mTextView;
    private final TextView mDetailTextView;
    private final FrameLayout mAccessoryView;

    QMUICommonListItemView(Context context) {
        super(context);
        int padding = QMUIDisplayHelper.dp2px(context, 16);
        setBackgroundColor(Color.WHITE);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(QMUIDisplayHelper.dp2px(context, 56));
        row.setPadding(padding, 0, padding, 0);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mImageView = new ImageView(context);
        mImageView.setId(android.R.id.icon);
        mImageView.setAdjustViewBounds(true);
        mImageView.setVisibility(GONE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.rightMargin = QMUIDisplayHelper.dp2px(context, 12);
        row.addView(mImageView, iconParams);

        mTextView = new TextView(context);
        mTextView.setId(android.R.id.title);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTextView.setTextColor(0xFF333333);
        row.addView(mTextView);
        mDetailTextView = new TextView(context);
        mDetailTextView.setId(android.R.id.summary);
        mDetailTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mDetailTextView.setTextColor(0xFF999999);
        mDetailTextView.setGravity(Gravity.END);
        LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        detailParams.leftMargin = padding;
        row.addView(mDetailTextView, detailParams);

        mAccessoryView = new FrameLayout(context);
        mAccessoryView.setId(android.R.id.widget_frame);
        LinearLayout.LayoutParams accessoryParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        accessoryParams.leftMargin = QMUIDisplayHelper.dp2px(context, 8);
        row.addView(mAccessoryView, accessoryParams);
    }

    void setText(CharSequence text) {
        mTextView.setText(text);
    }

    void setIconSize(int width, int height) {
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        params.width = width;
        params.height = height;
        mImageView.setLayoutParams(params);
    }

    public void setImageDrawable(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
        mImageView.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setDetailText(CharSequence text) {
        mDetailTextView.setText(text);
    }

    public CharSequence getDetailText() {
        return mDetailTextView.getText();
    }

    /** Clears the accessory; CHEVRON shows an arrow, CUSTOM takes the view of addAccessoryCustomView. */
    public void setAccessoryType(int type) {
        // For ACCESSORY_TYPE_NONE the empty frame stays in the row with its 8dp margin, while QMUI
        // hides the accessory.
        mAccessoryView.removeAllViews();
        if (type == ACCESSORY_TYPE_CHEVRON) {
            TextView chevron = new TextView(getContext());
            chevron.setText("\u203A");
            chevron.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            chevron.setTextColor(0xFFBBBBBB);
            mAccessoryView.addView(chevron);
        }
    }

    /**
     * The view is added whatever the accessory type, since no type is stored. QMUI adds it only
     * after setAccessoryType(ACCESSORY_TYPE_CUSTOM).
     */
    public void addAccessoryCustomView(View view) {
        mAccessoryView.addView(view);
    }
}
