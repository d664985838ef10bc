/*
 * Shows group names in a RecyclerView, one text row per GroupBean, and forwards a tap on a name to
 * an optional listener along with that group. Data arrives all at once through addAllData, which
 * replaces the list and redraws every row.
 */
package com.lorrono.bignewsevents.module.self.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.entity.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

public class GroupNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Backing list owned by the adapter; callers' elements are copied in, so later changes to the
     * caller's list do not reach the rows.
     */
    private List<GroupBean> groups = new ArrayList<>();
    private GroupNameClickListener listener;
    /**
     * Replaces rather than appends: an empty list clears the display, and notifyDataSetChanged
     * makes every visible row rebind.
     */
    public void addAllData(List<GroupBean> groupNames){
        groups.clear();
        groups.addAll(groupNames);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupNameViewHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.item_my_group_name, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((GroupNameViewHolder)holder).nameView.setText(groups.get(position).getName());
        ((GroupNameViewHolder)holder).nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (listener!=null)
                    listener.onGroupNameAdapterItemClick(groups.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
    public class GroupNameViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;

        public GroupNameViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_groupname_tv);
        }
    }
    /**
     * Only one listener is kept; a later call replaces it and null turns clicks off.
     */
    public void setGroupNameAdapterItemClickListner(GroupNameClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public interface GroupNameClickListener {
        void onGroupNameAdapterItemClick(GroupBean groupBean);
    }
}
