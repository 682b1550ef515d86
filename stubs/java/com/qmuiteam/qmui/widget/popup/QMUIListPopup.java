// Stand-in for QMUI 1.x QMUIListPopup, written from the app's calls: a QMUIPopup holding a ListView of the adapter's rows.
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class QMUIListPopup extends QMUIPopup {
    private final ListAdapter mAdapter;

    public QMUIListPopup(Context context, int direction, ListAdapter adapter) {
        super(context, direction);
        mAdapter = adapter;
    }

    public QMUIListPopup create(int width, int maxHeight, AdapterView.OnItemClickListener onItemClickListener) {
        ListView listView = new ListView(mContext);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        mWindow.setWidth(width);
        mMaxHeight = maxHeight;
        setContentView(listView);
        return this;
    }
}
