// Stand-in for QMUI 1.x QMUIGroupListView, written from the app's calls: a vertical list of sections of QMUICommonListItemView rows.
package com.qmuiteam.qmui.widget.grouplist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class QMUIGroupListView extends LinearLayout {

    /**
     * Only this two-argument constructor exists here, while QMUI's QMUIGroupListView can also be
     * built from a Context alone.
     */
    public QMUIGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static Section newSection(Context context) {
        return new Section(context);
    }

    public QMUICommonListItemView createItemView(CharSequence title) {
        return createItemView(null, title, null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
    }

    /** The rows are laid out HORIZONTAL, the one orientation the app asks for. */
    public QMUICommonListItemView createItemView(Drawable imageDrawable, CharSequence title, String detailText,
                                                 int orientation, int accessoryType) {
        QMUICommonListItemView itemView = new QMUICommonListItemView(getContext());
        itemView.setImageDrawable(imageDrawable);
        itemView.setText(title);
        itemView.setDetailText(detailText);
        itemView.setAccessoryType(accessoryType);
        return itemView;
    }

    public static class Section {
        private final Context mContext;
        private final List<QMUICommonListItemView> mItems = new ArrayList<>();
        private int mIconWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mIconHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mUseTitleViewForSectionSpace = true;

        public Section(Context context) {
            mContext = context;
        }

        public Section setLeftIconSize(int width, int height) {
            mIconWidth = width;
            mIconHeight = height;
            return this;
        }

        /** true leaves the taller gap an (empty) section title takes, false a plain small gap. */
        public Section setUseTitleViewForSectionSpace(boolean useTitleViewForSectionSpace) {
            mUseTitleViewForSectionSpace = useTitleViewForSectionSpace;
            return this;
        }

        public Section addItemView(QMUICommonListItemView itemView, View.OnClickListener onClickListener) {
            if (onClickListener != null) {
                itemView.setOnClickListener(onClickListener);
            }
            mItems.add(itemView);
            return this;
        }

        public void addTo(QMUIGroupListView groupListView) {
            LinearLayout sectionView = new LinearLayout(groupListView.getContext());
            sectionView.setOrientation(VERTICAL);
            sectionView.setPadding(0, QMUIDisplayHelper.dp2px(mContext, mUseTitleViewForSectionSpace ? 30 : 10), 0, 0);
            for (int i = 0; i < mItems.size(); i++) {
                QMUICommonListItemView itemView = mItems.get(i);
                itemView.setIconSize(mIconWidth, mIconHeight);
                if (i > 0) {
                    View divider = new View(groupListView.getContext());
                    divider.setBackgroundColor(0xFFE5E5E5);
                    sectionView.addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                sectionView.addView(itemView);
            }
            groupListView.addView(sectionView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
