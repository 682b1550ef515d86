/*
 * Shows one grid cell per SubInfo, with the value and its unit joined as one text and the name
 * beneath. onCreateViewHolder inflates item_grid_rec and the holder caches its two text views.
 * onBindViewHolder then fills them from the list entry at that position. The list is kept by
 * reference, so edits to the caller's list show only after the adapter is notified.
 */
package com.norralin.plusH50B5D628.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.entity.SubInfo;

import java.util.List;

/**
 * 变电所概况宫格：数值（带单位）与名称
 */
public class GridRecAdapter extends RecyclerView.Adapter<GridRecAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list itself, not a copy; getItemCount reads its current size.
     */
    private List<SubInfo> mList;

    public GridRecAdapter(Context context, List<SubInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_rec, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SubInfo item = mList.get(position);
        // A null unit shows the value alone; otherwise they are joined with no space, so value
        // "12.5" and unit "kW" show as "12.5kW".
        holder.value.setText(item.getUnit() == null ? item.getValue() : item.getValue() + item.getUnit());
        holder.name.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the two text views once per inflated cell, so binding avoids repeated findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView value;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            value = itemView.findViewById(R.id.grid_item_value);
            name = itemView.findViewById(R.id.grid_item_name);
        }
    }
}
