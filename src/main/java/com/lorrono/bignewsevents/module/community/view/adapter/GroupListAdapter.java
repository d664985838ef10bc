/*
 * Fills a RecyclerView with one row per group, then a single footer row whose text shows the
 * loading state. setData replaces the rows, addData appends to them, and updateFooterView changes
 * the footer state and redraws only the last position. Each group row shows an icon, a name and
 * two formatted counts. A tap on a row first checks the network, then reports the row's position
 * to the listener given to the constructor. Row views are inflated from the application context.
 */
package com.lorrono.bignewsevents.module.community.view.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.entity.bean.GroupBean;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.PlayCountFormatter;
import com.lorrono.bignewsevents.utils.ScreenUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private LayoutInflater inflater;
    /**
     * May be null; a tap then does only the network check.
     */
    OnShowGroupDetailListener listener;
    private List<GroupBean> groups;

    // 底部状态：0 加载中，1 没有更多，4 隐藏
    private int footerState =   4;
    // 群组头像的图片加载配置
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer()).cacheOnDisk(true).cacheInMemory(true).showImageOnLoading(R.drawable.group_default_avatar).build();

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int Item = 101;
    private static final int FOOTER = 102;

    public GroupListAdapter(OnShowGroupDetailListener listener) {
        this.listener = listener;
        groups = new ArrayList<>();
        inflater = LayoutInflater.from(MyApplication.g_context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder =null;
        switch (viewType) {
            case Item:
                // Inflated with no parent, so the row root does not get layout params from its XML
                // here, unlike the footer below.
                holder = new GroupViewHolder(inflater.inflate(R.layout.item_group,null));
                break;
            case FOOTER:
                holder = new FooterViewHolder(inflater.inflate(R.layout.poster_item_footer, parent, false));
                break;
        }

        // Stays null only for a view type other than Item or FOOTER, which getItemViewType never
        // returns.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            switch (footerState) {
                case 0:
                    footerViewHolder.tipView.setVisibility(View.VISIBLE);
                    footerViewHolder.tipView.setText("正在加载...");
                    break;
                case 1:
                    footerViewHolder.tipView.setVisibility(View.VISIBLE);
                    footerViewHolder.tipView.setText("没有更多了");
                    break;
                case 4:
                    footerViewHolder.tipView.setVisibility(View.INVISIBLE);
                    break;
            }
        } else  if (holder instanceof  GroupViewHolder) {
            // Safe to index, because the footer takes the last position and every earlier position
            // is below groups.size().
            GroupBean bean = groups.get(position);
            GroupViewHolder groupViewHolder = (GroupViewHolder)holder;
            groupViewHolder.setGroupIcon(bean.getImage());
            groupViewHolder.setGroupTitle(bean.getName());
            groupViewHolder.setUsersCount(bean.getUsers_count());
            groupViewHolder.setPostsCount(bean.getPosts_count());
            // The first row gets 20dp of top padding. Other rows get none, and the 21dp bottom
            // padding alone spaces them apart.
            if (position == 0) {
                groupViewHolder.getView().setPadding(ScreenUtils.dp2px(9.0f),ScreenUtils.dp2px(20.0f),ScreenUtils.dp2px(9.0f),ScreenUtils.dp2px(21.0f));
            } else {
                groupViewHolder.getView().setPadding(ScreenUtils.dp2px(9.0f),0,ScreenUtils.dp2px(9.0f),ScreenUtils.dp2px(21.0f));
            }
            // A new listener is built on each bind and keeps the position from that bind;
            // notifyDataSetChanged in setData and addData rebinds rows so the position stays
            // current.
            groupViewHolder.setOnItemLickListener(new GroupItemClickListener(position,listener));
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still gives a count of 1, showing the
        // footer only.
        return groups.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 groups the count is 4, so position 3 is the footer and positions 0 to 2 are
        // groups.
        if (position == getItemCount()-1) {
            return  FOOTER;
        } else {
            return  Item;
        }
    }

    /**
     * Valid only for 0 to groups.size()-1. The footer position makes ArrayList.get throw
     * IndexOutOfBoundsException.
     */
    public GroupBean getItem(int position) {
        return groups.get(position);
    }

    /**
     * Static, so it keeps no reference to the adapter, only the bound position and the listener.
     */
    static class GroupItemClickListener implements View.OnClickListener {

        final int position;
        OnShowGroupDetailListener listener;
        public GroupItemClickListener(int position,OnShowGroupDetailListener listener) {
            this.position = position;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // When offline, a toast is shown and the listener is never called.
            if(!NetworkUtils.isNetworkAvailable()) {//判断是否有网络不可用
                ToastUtils.showToast(R.string.toast_network_unavailable);
                return;
            }

            if (listener != null) {
                listener.onShowGroupDetail(position);
            }
        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder{
        private View rootView;
        public ImageView ivGroupIcon;
        public TextView tvGroupTitle;
        public TextView tvUsersCount;
        public TextView tvPostsCount;

        public GroupViewHolder(View itemView){
            super(itemView);
            this.rootView = itemView;
            ivGroupIcon = (ImageView)itemView.findViewById(R.id.iv_group_icon);
            tvGroupTitle = (TextView)itemView.findViewById(R.id.tv_group_name);
            tvUsersCount = (TextView)itemView.findViewById(R.id.tv_users_count);
            tvPostsCount = (TextView)itemView.findViewById(R.id.tv_posts_count);
        }

        public  void setGroupIcon(String url) {
            // A null or empty URL sets the default avatar directly and skips ImageLoader.
            if (TextUtils.isEmpty(url)) {
                ivGroupIcon.setImageResource(R.drawable.group_default_avatar);
            } else {
                ImageLoader.getInstance().displayImage(url, ivGroupIcon, imageOptions);
            }
        }

        public void setGroupTitle(String title) {
            tvGroupTitle.setText(title);
        }

        public void setUsersCount(int usersCount) {
            tvUsersCount.setText(PlayCountFormatter.formatPlayCount(usersCount));
        }

        public void setPostsCount(int postsCount) {
            tvPostsCount.setText(PlayCountFormatter.formatPlayCount(postsCount));
        }

        public void setOnItemLickListener(View.OnClickListener listener) {
            // Set on the root view, so the whole row, padding included, takes the tap.
            rootView.setOnClickListener(listener);
        }

        public  View getView() {
            return rootView;
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView tipView;
        public FooterViewHolder(View itemView) {
            super(itemView);
            tipView = (TextView) itemView.findViewById(R.id.poster_item_footer_tip);
        }
    }

    public interface OnShowGroupDetailListener {
        public void onShowGroupDetail(int position);
    }

    /**
     * A null argument just empties the list. The elements are copied into the adapter's own list,
     * so later changes to the caller's list do not reach the adapter.
     */
    public void setData(List<GroupBean> groups) {
        this.groups.clear();
        if (groups != null) {
            this.groups.addAll(groups);
        }
        this.notifyDataSetChanged();
    }
    /**
     * Unlike setData, the argument goes straight to addAll, so it must not be null.
     */
    public void addData(List<GroupBean> groups) {
        this.groups.addAll(groups);
        this.notifyDataSetChanged();
    }

    /**
     * Expects 0, 1 or 4, as noted on footerState, and refreshes only the footer position.
     */
    public void updateFooterView(int state) {
        footerState = state;
        notifyItemChanged(getItemCount()-1);
    }

    public  boolean isEmpty() {
        // Counts group rows only; the footer never counts toward empty.
        return  this.groups == null || this.groups.size()==0;
    }
}
