/*
 * Backs an alphabetical ListView of SortModel rows, where each row shows a name and, on the first
 * row of each letter group, the group's letter as a header. getView asks getSectionForPosition for
 * the row's letter code, then asks getPositionForSection where that letter first appears; the
 * header is shown only when those positions match. The list reference is shared with the caller
 * and can be swapped through updateListView, so the rows are assumed to be already sorted by
 * letter, for example with PinyinComparator.
 */
package com.norralin.plusH50B5D628.searchview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norralin.plusH50B5D628.R;

import java.util.List;

/**
 * ClassName: 适配器
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Holds the caller's list itself, not a copy, so changes the caller makes later show up on the
	 * next redraw.
	 */
	private List<SortModel> list = null;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 更新列表
	 */
	public void updateListView(List<SortModel> list){
		// Replaces the backing list and then tells the ListView to redraw, so visible rows and
		// section lookups use the new data.
		this.list = list;
		notifyDataSetChanged();
	}


	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final SortModel mContent = list.get(position);
		// A fresh view is inflated only when no recycled view is passed in; the holder stored as
		// its tag saves repeating findViewById on reuse.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.sortlist_item, null);
			viewHolder.tvTitle = view.findViewById(R.id.title);
            viewHolder.tvLetter = view.findViewById(R.id.catalog);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		//根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if(position == getPositionForSection(section)){
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
		}else{
            viewHolder.tvLetter.setVisibility(View.GONE);
		}

		viewHolder.tvTitle.setText(this.list.get(position).getSubAndAddress().getfSubname());

		return view;

	}



	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tvAddress;
	}


	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the char code of the first sort letter as an int, for example 'B' gives 66; an
		// empty sortLetters string throws StringIndexOutOfBoundsException.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Scans linearly from the top and returns the first row whose uppercased first letter
		// equals the section code, or -1 if no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
