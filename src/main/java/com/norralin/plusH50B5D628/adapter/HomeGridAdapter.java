/*
 * Fills the home grid with an icon and a name for each HomeItem, plus a count badge for two
 * function codes. The badge count is read from the static Consts counters at bind time, so a new
 * count appears only after the adapter rebinds that cell. Clicks go to a listener that may be set
 * at any time, since it is looked up when the click happens.
 */
package com.norralin.plusH50B5D628.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.entity.HomeItem;

import java.util.List;

/**
 * 首页宫格：图标与名称；待办(347)、工单(360)显示角标数
 */
public class HomeGridAdapter extends RecyclerView.Adapter<HomeGridAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference; the adapter does not copy the caller's list.
     */
    private List<HomeItem> mList;
    /**
     * May stay null; clicks are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public HomeGridAdapter(Context context, List<HomeItem> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HomeItem item = mList.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.name.setText(item.getName());
        // Starts at zero so every other code, and a null fCode, gets no badge.
        int num = 0;
        // The string literal goes first, so a null fCode compares false instead of throwing.
        if ("347".equals(item.getfCode())) {
            num = Consts.showWorkNum;
        } else if ("360".equals(item.getfCode())) {
            num = Consts.showOrderNum;
        }
        // The badge must be hidden explicitly when num is zero or less, because a recycled holder
        // may still show an earlier cell's badge.
        if (num > 0) {
            holder.badge.setText(String.valueOf(num));
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, so a recycled view always reports the item it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a listener set after binding still receives clicks.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the icon, the name and the badge view, looked up once per inflated cell.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView badge;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.home_item_icon);
            name = itemView.findViewById(R.id.home_item_name);
            badge = itemView.findViewById(R.id.home_item_badge);
        }
    }

    /**
     * Receives the tapped HomeItem itself rather than its position.
     */
    public interface OnItemClickListener {
        void onItemClick(HomeItem item);
    }
}
