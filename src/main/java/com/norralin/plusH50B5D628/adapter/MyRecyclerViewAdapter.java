/*
 * Lists root menus one per row, showing only each menu's name. Rows are inflated from
 * item_menu_row and the name is set from getfMenuname of the entry at that position. The list is
 * held by reference, so the caller must notify the adapter after changing it.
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
import com.norralin.plusH50B5D628.entity.RootMenu;

import java.util.List;

/**
 * 变电所功能列表：每行一个菜单名称
 */
public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list, shared rather than copied.
     */
    private List<RootMenu> mList;

    public MyRecyclerViewAdapter(Context context, List<RootMenu> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_menu_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the menu name is shown; the rest of RootMenu, including its nodes, is not read
        // here.
        holder.name.setText(mList.get(position).getfMenuname());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.menu_row_name);
        }
    }
}
