/*
 * Backs a RecyclerView with two sections, the user's groups and the hot groups. Each section is a
 * title row, its group rows and a footer row. getItemViewType maps each adapter position to one of
 * eight view types, and onCreateViewHolder and onBindViewHolder turn those types into holders
 * filled from the two lists. The setters replace a list, recompute that section's footer state
 * from the total count in the MetaBean, and refresh the whole list. Taps on group rows and footers
 * go to a GroupActionListener, and footer taps only get there when the network is available.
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
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.PlayCountFormatter;
import com.lorrono.bignewsevents.utils.ScreenUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.entity.GroupList;
import com.lorrono.bignewsevents.entity.bean.GroupBean;
import com.lorrono.bignewsevents.entity.bean.MetaBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Row layout for my groups of size m and hot groups of size h: 0 my title, 1..m my rows, m+1 my
 * footer, m+2 hot title, m+3..m+h+2 hot rows, m+h+3 hot footer. Example with m=2 and h=3: nine
 * rows, with the hot rows at 5 to 7 and the hot footer at 8.
 */
public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "GroupAdapter";

    /**
     * Only the two group-row types are public constants; the title, footer and no-data types are
     * the literals 101, 102 and 105 to 108 used in getItemViewType and onCreateViewHolder.
     */
    public static final int TYPE_MY_GROUPS_DATA = 103;
    public static final int TYPE_HOT_GROUPS_DATA = 104;

    /**
     * A total count above this makes the my-groups footer show "see all" (state 2); a total from 1
     * to 10 hides it (state 1).
     */
    public static final int DEFAULT_MY_GROUPS_SIZE = 10;

    private LayoutInflater inflater;

    /**
     * Never empty after construction or any setter here, because an empty result is replaced by
     * one placeholder bean. The row arithmetic therefore always reserves at least one row per
     * section.
     */
    private List<GroupBean> myGroups;
    private List<GroupBean> hotGroups;

    private String myGroupsTitle;
    private String hotGroupsTitle;

    private GroupActionListener listener;

    // Footer states: 1 = everything shown, 2 = more available ("see all"), 3 = no data
    private int myGroupsFooterState;
    private int hotGroupsFooterState;

    /**
     * Besides being displayed, these strings mark the placeholder bean: a list holding exactly one
     * bean whose name equals the tip is drawn as a no-data row.
     */
    private String noJoinTip;
    private String noHotGroupsTip;

    /**
     * Starts both sections in the no-data state, with footer state 3 and one placeholder each, so
     * the first layout already has a title, a no-data row and a footer per section. The tip
     * strings must be loaded before the placeholders are inserted, because the placeholders take
     * their names from them.
     */
    public GroupAdapter(GroupActionListener listener) {
        myGroupsFooterState = 3;
        hotGroupsFooterState = 3;
        this.listener = listener;

        // Uses the application-wide context, so the adapter holds no Activity reference for
        // inflation or string lookup.
        inflater = LayoutInflater.from(MyApplication.g_context);

        myGroups = new ArrayList<>();
        hotGroups = new ArrayList<>();

        myGroupsTitle = MyApplication.g_context.getString(R.string.title_my_groups);
        hotGroupsTitle = MyApplication.g_context.getString(R.string.title_hot_groups);

        noJoinTip = MyApplication.g_context.getString(R.string.tip_not_join);
        noHotGroupsTip = MyApplication.g_context.getString(R.string.tip_no_hot_groups_data);
        insertNoDataItemToMyGroups();
        insertNoDataItemToHotGroups();
    }

    /**
     * Title and footer rows share layouts between sections, and so do the group rows, but each
     * section gets its own holder class so onBindViewHolder can tell them apart with instanceof.
     * Every position from 0 to getItemCount()-1 maps to one of the eight listed types, so null is
     * returned only for the -1 an out-of-range position would get.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LogUtils.e(TAG, "view type:" + viewType);
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 101:
                holder = new MyTitleHolder(inflater.inflate(R.layout.item_groups_title, null));
                break;
            case 102:
                holder = new HotTitleHolder(inflater.inflate(R.layout.item_groups_title, null));
                break;
            case TYPE_MY_GROUPS_DATA:
                holder = new MyGroupHolder(inflater.inflate(R.layout.item_group, null));
                break;
            case TYPE_HOT_GROUPS_DATA:
                holder = new HotGroupHolder(inflater.inflate(R.layout.item_group, null));
                break;
            case 105:
                holder = new MyFooterHolder(inflater.inflate(R.layout.item_groups_footer, null));
                break;
            case 106:
                holder = new HotFooterHolder(inflater.inflate(R.layout.item_groups_footer, null));
                break;
            case 107:
                holder = new MyNoDataHolder(inflater.inflate(R.layout.layout_no_data_in_group_list, null));
                break;
            case 108:
                holder = new HotNoDataHolder(inflater.inflate(R.layout.layout_no_data_in_group_list, null));
                break;
        }
        return holder;
    }

    /**
     * Shared by every holder: circular avatars decoded as RGB_565 with integer subsampling, cached
     * in memory and on disk, with the default group avatar shown while an image loads.
     */
    private static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer())
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.group_default_avatar)
            .build();

    /**
     * Picks the branch by holder class rather than by position, then derives the list index from
     * the position using the same offsets as getItemViewType.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof MyTitleHolder) {
            final MyTitleHolder holder = (MyTitleHolder) viewHolder;
            holder.hideLineView();
            holder.setTitle(myGroupsTitle);

        } else if (viewHolder instanceof HotTitleHolder) {
            final HotTitleHolder holder = (HotTitleHolder) viewHolder;
            holder.showLineView();
            holder.setTitle(hotGroupsTitle);

        } else if (viewHolder instanceof MyGroupHolder) {
            // My rows start at position 1, so position 1 is index 0.
            GroupBean bean = myGroups.get(position - 1);
            MyGroupHolder holder = (MyGroupHolder) viewHolder;
            holder.setGroupIcon(bean.getImage());
            holder.setGroupTitle(bean.getName());
            holder.setUsersCount(bean.getUsers_count());
            holder.setPostsCount(bean.getPosts_count());
            // The first row of a section gets 20dp of top padding and every other row gets none.
            // Both branches set all four sides because holders are recycled, and a row reused at
            // another position would otherwise keep the old top padding.
            if (position == 1) {
                holder.getView().setPadding(ScreenUtils.dp2px(9.0F), ScreenUtils.dp2px(20.0F), ScreenUtils.dp2px(9.0F), ScreenUtils.dp2px(21.0F));
            } else {
                holder.getView().setPadding(ScreenUtils.dp2px(9.0F), 0, ScreenUtils.dp2px(9.0F), ScreenUtils.dp2px(21.0F));
            }
            // Passes the adapter position, not the list index. The listener can turn it back into
            // a bean with getItem(position).
            holder.getView().setOnClickListener(new GroupItemClickListener(position, listener));

        } else if (viewHolder instanceof HotGroupHolder) {
            // Hot rows start after my title, my rows, my footer and the hot title. Example: with
            // m=2, position 5 gives index 5-(2+3)=0.
            GroupBean bean = hotGroups.get(position - (myGroups.size() + 1 + 1 + 1));
            HotGroupHolder holder = (HotGroupHolder) viewHolder;
            holder.setGroupIcon(bean.getImage());
            holder.setGroupTitle(bean.getName());
            holder.setUsersCount(bean.getUsers_count());
            holder.setPostsCount(bean.getPosts_count());
            if (position == myGroups.size() + 1 + 1 + 1) {
                holder.getView().setPadding(ScreenUtils.dp2px(9.0F), ScreenUtils.dp2px(20.0F), ScreenUtils.dp2px(9.0F), ScreenUtils.dp2px(21.0F));
            } else {
                holder.getView().setPadding(ScreenUtils.dp2px(9.0F), 0, ScreenUtils.dp2px(9.0F), ScreenUtils.dp2px(21.0F));
            }
            holder.getView().setOnClickListener(new GroupItemClickListener(position, listener));

        } else if (viewHolder instanceof MyFooterHolder) {
            MyFooterHolder holder = (MyFooterHolder) viewHolder;
            holder.updateState(myGroupsFooterState);
            // A fresh listener is set on every bind. Without a network it only shows a toast and
            // does not call onRequestAllMyGroups.
            holder.tvFooterText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtils.showToast(R.string.toast_network_unavailable);
                    } else if (listener != null) {
                        listener.onRequestAllMyGroups();
                    }
                }
            });

        } else if (viewHolder instanceof HotFooterHolder) {
            HotFooterHolder footerHolder = (HotFooterHolder) viewHolder;
            footerHolder.updateState(hotGroupsFooterState);
            footerHolder.tvFooterText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtils.showToast(R.string.toast_network_unavailable);
                    } else if (listener != null) {
                        listener.onRequestAllHotGroups();
                    }
                }
            });

        } else if (viewHolder instanceof MyNoDataHolder) {
            // Shows the tip string from the constructor rather than the placeholder bean's name,
            // though both hold the same text.
            MyNoDataHolder holder = (MyNoDataHolder) viewHolder;
            holder.setNoDataText(noJoinTip);

        } else if (viewHolder instanceof HotNoDataHolder) {
            HotNoDataHolder holder = (HotNoDataHolder) viewHolder;
            holder.setNoDataText(noHotGroupsTip);
        }
    }

    /**
     * One title and one footer per section around the two lists. Example: m=2 and h=3 gives
     * 1+2+1+1+3+1 = 9.
     */
    @Override
    public int getItemCount() {
        return 1 + myGroups.size() + 1 + 1 + hotGroups.size() + 1;
    }

    /**
     * Logs every call at error level through LogUtils. The checks run in order, so the
     * single-position cases (my footer, hot title, hot footer) are fixed before the hot-row range
     * test.
     */
    @Override
    public int getItemViewType(int position) {
        LogUtils.e(TAG, "position:" + position + ",  MyGroupList size:" + myGroups.size());
        if (position == 0) {
            return 101;

        } else if (position > 0 && position < myGroups.size() + 1) {
            // A lone bean named like the tip is treated as the placeholder. A list with two or
            // more beans is always drawn as real rows, even if one of them has that name.
            if (myGroups.size() == 1
                    && noJoinTip.equals(myGroups.get(0).getName())) {
                return 107;
            } else {
                return TYPE_MY_GROUPS_DATA;
            }

        } else if (position == (1 + myGroups.size() + 1) - 1) {
            // This is position m+1, the row right after the last of my rows.
            return 105;

        } else if (position == (1 + myGroups.size() + 1 + 1) - 1) {
            // This is position m+2.
            return 102;

        } else if (position == getItemCount() - 1) {
            // This is the last row, m+h+3. It is tested before the hot range, which ends just
            // below it.
            return 106;

        } else if (position > (1 + myGroups.size() + 1 + 1) - 1 && position < 1 + myGroups.size() + 1 + 1 + hotGroups.size()) {
            // Same placeholder test as for my groups, using the hot-groups tip.
            if (hotGroups.size() == 1
                    && noHotGroupsTip.equals(hotGroups.get(0).getName())) {
                return 108;
            } else {
                return TYPE_HOT_GROUPS_DATA;
            }
        }
        // Reached only for positions outside 0..getItemCount()-1.
        return -1;
    }

    /**
     * Returns a bean only for real group rows. Titles, footers and no-data rows give null, so the
     * placeholder bean never reaches callers through this method.
     */
    public GroupBean getItem(int position) {
        GroupBean bean = null;
        switch (getItemViewType(position)) {
            case TYPE_MY_GROUPS_DATA:
                bean = myGroups.get(position - 1);
                break;

            case TYPE_HOT_GROUPS_DATA:
                bean = hotGroups.get(position - (myGroups.size() + 1 + 1 + 1));
                break;

            default:
                break;
        }
        return bean;
    }

    /**
     * Replaces the whole my-groups list. A null result, null groups or an empty list all fall back
     * to the placeholder with footer state 3. A full refresh is needed because the size of my
     * groups shifts every hot-section position.
     */
    public void setMyGroupsData(GroupList data) {
        myGroups.clear();
        if (data != null && data.getGroups() != null && data.getGroups().size() != 0) {
            myGroups.addAll(data.getGroups());
            // The footer depends on the server's total count rather than the number of beans
            // received, so 10 beans with a total of 25 still show "see all".
            updateMyGroupsFooterState(data.getMeta());
            notifyDataSetChanged();
        } else {
            insertNoDataItemToMyGroups();
            updateMyGroupsFooterState(null);
            notifyDataSetChanged();
        }
    }

    /**
     * Same as setMyGroupsData for the hot section. Its size does not move the my-groups rows, but
     * the hot footer position does change.
     */
    public void setHotGroupsData(GroupList data) {
        hotGroups.clear();
        if (data != null && data.getGroups() != null && data.getGroups().size() != 0) {
            hotGroups.addAll(data.getGroups());
            updateHotGroupsFooterState(data.getMeta());
            notifyDataSetChanged();
        } else {
            insertNoDataItemToHotGroups();
            updateHotGroupsFooterState(null);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends without clearing, so callers clear the list first. All callers in this adapter do.
     */
    public void insertNoDataItemToMyGroups() {
        GroupBean bean = new GroupBean();
        bean.setName(noJoinTip);
        myGroups.add(bean);
    }

    public void insertNoDataItemToHotGroups() {
        GroupBean bean = new GroupBean();
        bean.setName(noHotGroupsTip);
        hotGroups.add(bean);
    }

    /**
     * Puts my section back into its starting state: placeholder row, hidden footer and full
     * refresh.
     */
    public void clearMyGroupsData() {
        myGroups.clear();
        insertNoDataItemToMyGroups();
        updateMyGroupsFooterState(null);
        notifyDataSetChanged();
    }

    /**
     * A null meta or a total of zero or less gives state 3. Example: total 12 gives state 2, and
     * total 7 gives state 1.
     */
    private void updateMyGroupsFooterState(MetaBean metaBean) {
        if (metaBean != null && metaBean.getTotal_counts() > 0) {
            if (metaBean.getTotal_counts() > DEFAULT_MY_GROUPS_SIZE) {
                myGroupsFooterState = 2;
            } else if (metaBean.getTotal_counts() > 0 && metaBean.getTotal_counts() <= DEFAULT_MY_GROUPS_SIZE) {
                myGroupsFooterState = 1;
            }
        } else {
            myGroupsFooterState = 3;
        }
    }

    /**
     * The hot section uses a fixed threshold of 30 instead of DEFAULT_MY_GROUPS_SIZE. Example:
     * total 25 gives state 1, and total 31 gives state 2.
     */
    private void updateHotGroupsFooterState(MetaBean metaBean) {
        if (metaBean != null && metaBean.getTotal_counts() > 0) {
            if (metaBean.getTotal_counts() > 30) {
                hotGroupsFooterState = 2;
            } else if (metaBean.getTotal_counts() > 0 && metaBean.getTotal_counts() <= 30) {
                hotGroupsFooterState = 1;
            }
        } else {
            hotGroupsFooterState = 3;
        }
    }

    /**
     * The title row is the same layout for both sections. It holds the title text and the
     * separator line view.
     */
    static class MyTitleHolder extends RecyclerView.ViewHolder {
        public View lineView;
        public TextView tvTitle;

        public MyTitleHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_groups_title);
            lineView = itemView.findViewById(R.id.view_line);
        }

        public void showLineView() {
            lineView.setVisibility(View.GONE);
        }

        public void hideLineView() {
            lineView.setVisibility(View.GONE);
        }

        public void setTitle(String title) {
            tvTitle.setText(title);
        }
    }

    static class HotTitleHolder extends RecyclerView.ViewHolder {
        public View lineView;
        public TextView tvTitle;

        public HotTitleHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_groups_title);
            lineView = itemView.findViewById(R.id.view_line);
        }

        public void showLineView() {
            lineView.setVisibility(View.GONE);
        }

        public void hideLineView() {
            lineView.setVisibility(View.GONE);
        }

        public void setTitle(String title) {
            tvTitle.setText(title);
        }
    }

    /**
     * Holds one group row. groupView is the inner item view that gets the padding and the click
     * listener, not itemView itself.
     */
    static class MyGroupHolder extends RecyclerView.ViewHolder {
        private View groupView;
        public ImageView ivGroupIcon;
        public TextView tvGroupTitle;
        public TextView tvUsersCount;
        public TextView tvPostsCount;

        public MyGroupHolder(View itemView) {
            super(itemView);
            groupView = itemView.findViewById(R.id.item_group_view);
            ivGroupIcon = (ImageView) itemView.findViewById(R.id.iv_group_icon);
            tvGroupTitle = (TextView) itemView.findViewById(R.id.tv_group_name);
            tvUsersCount = (TextView) itemView.findViewById(R.id.tv_users_count);
            tvPostsCount = (TextView) itemView.findViewById(R.id.tv_posts_count);
        }

        public View getView() {
            return groupView;
        }

        /**
         * The ImageView tag records the URL already requested, so rebinding the same URL does not
         * start another load. An empty URL shows the default avatar and clears the tag, so a later
         * non-empty URL is always loaded.
         */
        public void setGroupIcon(String imageUrl) {
            if (TextUtils.isEmpty(imageUrl)) {
                ivGroupIcon.setImageResource(R.drawable.group_default_avatar);
                ivGroupIcon.setTag(null);
            } else if (!TextUtils.isEmpty(imageUrl)
                    && (ivGroupIcon.getTag() == null || !ivGroupIcon.getTag().equals(imageUrl))) {
                ImageLoader.getInstance().displayImage(imageUrl, ivGroupIcon, imageOptions);
                ivGroupIcon.setTag(imageUrl);
            }
        }

        public void setGroupTitle(String title) {
            tvGroupTitle.setText(title);
        }

        public void setUsersCount(int count) {
            // Counts are passed through PlayCountFormatter before display, not shown as raw
            // numbers.
            tvUsersCount.setText(PlayCountFormatter.formatPlayCount(count));
        }

        public void setPostsCount(int count) {
            tvPostsCount.setText(PlayCountFormatter.formatPlayCount(count));
        }
    }

    /**
     * Same as MyGroupHolder. The separate class only lets onBindViewHolder pick the hot-list index
     * and offsets.
     */
    static class HotGroupHolder extends RecyclerView.ViewHolder {
        private View groupView;
        public ImageView ivGroupIcon;
        public TextView tvGroupTitle;
        public TextView tvUsersCount;
        public TextView tvPostsCount;

        public HotGroupHolder(View itemView) {
            super(itemView);
            groupView = itemView.findViewById(R.id.item_group_view);
            ivGroupIcon = (ImageView) itemView.findViewById(R.id.iv_group_icon);
            tvGroupTitle = (TextView) itemView.findViewById(R.id.tv_group_name);
            tvUsersCount = (TextView) itemView.findViewById(R.id.tv_users_count);
            tvPostsCount = (TextView) itemView.findViewById(R.id.tv_posts_count);
        }

        public View getView() {
            return groupView;
        }

        public void setGroupIcon(String imageUrl) {
            if (TextUtils.isEmpty(imageUrl)) {
                ivGroupIcon.setImageResource(R.drawable.group_default_avatar);
                ivGroupIcon.setTag(null);
            } else if (!TextUtils.isEmpty(imageUrl)
                    && (ivGroupIcon.getTag() == null || !ivGroupIcon.getTag().equals(imageUrl))) {
                ImageLoader.getInstance().displayImage(imageUrl, ivGroupIcon, imageOptions);
                ivGroupIcon.setTag(imageUrl);
            }
        }

        public void setGroupTitle(String title) {
            tvGroupTitle.setText(title);
        }

        public void setUsersCount(int count) {
            tvUsersCount.setText(PlayCountFormatter.formatPlayCount(count));
        }

        public void setPostsCount(int count) {
            tvPostsCount.setText(PlayCountFormatter.formatPlayCount(count));
        }
    }

    /**
     * Shows the "see all" link of my section according to myGroupsFooterState.
     */
    static class MyFooterHolder extends RecyclerView.ViewHolder {
        public TextView tvFooterText;

        public MyFooterHolder(View itemView) {
            super(itemView);
            tvFooterText = (TextView) itemView.findViewById(R.id.tv_footer);
        }

        /**
         * State 2 shows the link, and states 1 and 3 hide it. State 1 leaves the old text, while
         * state 3 also clears it. Any other value changes nothing, so a recycled footer keeps its
         * previous look.
         */
        public void updateState(int state) {
            switch (state) {
                case 1:
                    tvFooterText.setVisibility(View.GONE);
                    break;
                case 2:
                    tvFooterText.setVisibility(View.VISIBLE);
                    tvFooterText.setText("查看全部");
                    break;
                case 3:
                    tvFooterText.setVisibility(View.GONE);
                    tvFooterText.setText("");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same behaviour as MyFooterHolder, driven by hotGroupsFooterState.
     */
    static class HotFooterHolder extends RecyclerView.ViewHolder {
        public TextView tvFooterText;

        public HotFooterHolder(View itemView) {
            super(itemView);
            tvFooterText = (TextView) itemView.findViewById(R.id.tv_footer);
        }

        public void updateState(int state) {
            switch (state) {
                case 1:
                    tvFooterText.setVisibility(View.GONE);
                    break;
                case 2:
                    tvFooterText.setVisibility(View.VISIBLE);
                    tvFooterText.setText("查看全部");
                    break;
                case 3:
                    tvFooterText.setVisibility(View.GONE);
                    tvFooterText.setText("");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The no-data row has only a text view. Its text is set on each bind because the holder may be
     * recycled.
     */
    static class MyNoDataHolder extends RecyclerView.ViewHolder {
        private TextView noDataText;

        public MyNoDataHolder(View itemView) {
            super(itemView);
            noDataText = (TextView) itemView.findViewById(R.id.tv_no_data);
        }

        public void setNoDataText(String text) {
            noDataText.setText(text);
        }
    }

    static class HotNoDataHolder extends RecyclerView.ViewHolder {
        private TextView noDataText;

        public HotNoDataHolder(View itemView) {
            super(itemView);
            noDataText = (TextView) itemView.findViewById(R.id.tv_no_data);
        }

        public void setNoDataText(String text) {
            noDataText.setText(text);
        }
    }

    /**
     * Captures the position when the row is bound. Any change to either list goes through
     * notifyDataSetChanged, which rebinds the rows and replaces these listeners.
     */
    static class GroupItemClickListener implements View.OnClickListener {
        final int position;
        GroupActionListener listener;

        public GroupItemClickListener(int position, GroupActionListener listener) {
            this.position = position;
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onShowGroupDetail(position);
            }
        }
    }


    /**
     * Callbacks raised by the adapter. onShowGroupDetail gets an adapter position. The two request
     * methods are called only from footer taps when the network is available.
     */
    public interface GroupActionListener {
        void onShowGroupDetail(int position);

        void onRequestAllMyGroups();

        void onRequestAllHotGroups();
    }
}
