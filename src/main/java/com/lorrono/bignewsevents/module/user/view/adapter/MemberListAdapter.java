/*
 * Shows member rows in a RecyclerView, followed by exactly one footer row that is always the last
 * position, even when the list is empty. Each bound member row sets its avatar, name and
 * follow-button style from the member's follow state. It also attaches click listeners that
 * capture the row's position and that state, and they forward detail, follow and unfollow actions
 * to OnMemberActionListener. The owner fills the list with setData or addData, switches the footer
 * text through updateFooterView, and reports follow changes back through updateFollowState, which
 * rebinds the affected rows so their listeners pick up the new state.
 */
package com.lorrono.bignewsevents.module.user.view.adapter;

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
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.entity.bean.MemberBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部统一做成 Item，使用 ViewType 来表示相应的位置，固定在最后的位置。
 */
public class MemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //未关注
    public static final int STATE_UNALLIED = 0;
    //已关注
    public static final int STATE_FOLLOWING = 1;
    //关注我
    public static final int STATE_FOLLOW = 2;
    //相互关注
    public static final int STATE_FOLLOW_EACH = 3;
    //自己
    public static final int STATE_SELF = 4;

    /**
     * Set once in the constructor and read only by updateFollowState.
     */
    private int listType;
    private List<MemberBean> members;
    private LayoutInflater inflater;
    /**
     * May be null; both click listeners check it before forwarding.
     */
    OnMemberActionListener listener;
    private static DisplayImageOptions displayOptions;

    static {
        // Shared by every row: RGB_565 bitmaps, circular cropping, memory and disk caching, and
        // the default avatar shown while an image loads.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer())
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.test_user_avatar_default)
                .build();
    }

    /**
     * The footer type is returned only for the last position; every other position is a member
     * row.
     */
    private static final int ITEM_TYPE_CONTENT = 101;
    private static final int ITEM_TYPE_FOOTER = 102;

    /**
     * These footer states are separate from the follow-state constants, even where their values
     * coincide. The footer starts in STATE_NULL, which means hidden.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_FINISHED = 1;
    private static final int STATE_NULL = 4;
    private int footerState = STATE_NULL;

    /**
     * Each callback receives the adapter position of the clicked row, which the owner can pass to
     * getItem or updateFollowState.
     */
    public interface OnMemberActionListener {
        void onShowMemberDetail(int position);

        void onFollow(int position);

        void onUnFollow(int position);
    }

    public MemberListAdapter(OnMemberActionListener listener, int type) {
        this.listener = listener;
        listType = type;
        members = new ArrayList<MemberBean>();
        // Inflates with the application context, so the inflater does not hold any activity.
        inflater = LayoutInflater.from(MyApplication.g_context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two types from getItemViewType arrive here; any other value would return null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM_TYPE_CONTENT:
                holder = new MemberViewHolder(inflater.inflate(R.layout.item_member, parent, false));
                break;
            case ITEM_TYPE_FOOTER:
                holder = new FooterViewHolder(inflater.inflate(R.layout.poster_item_footer, parent, false));
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;

            switch (footerState) {
                case STATE_LOADING:
                    footerHolder.tipView.setVisibility(View.VISIBLE);
                    footerHolder.tipView.setText("正在加载...");
                    break;
                case STATE_FINISHED:
                    // 只是简单的更改TextView的文字显示，其实可以根据需求在这里实现更复杂的操作，
                    // 比如显示不同类型的底部View等
                    footerHolder.tipView.setVisibility(View.VISIBLE);
                    footerHolder.tipView.setText("没有更多了");
                    break;
                case STATE_NULL:
                    // INVISIBLE keeps the footer's height in the layout, while hiding its text.
                    footerHolder.tipView.setVisibility(View.INVISIBLE);
                    break;
            }
        } else if (holder instanceof MemberViewHolder) {
            // The position indexes members directly, which is valid because the footer is always
            // last and never reaches this branch.
            MemberBean member = members.get(position);
            MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
            memberViewHolder.setAvatar(member.getAvatar());
            memberViewHolder.setName(member.getName());
            memberViewHolder.setFollowState(member.getFollow_state());
            // Both listeners capture the position and state at bind time, so any change in either
            // must be followed by a rebind of that row.
            memberViewHolder.setOnItemLickListener(new ItemClickListener(position, listener));
            memberViewHolder.setOnFollowClickListener(new FollowClickListener(position, member.getFollow_state(), listener));
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer: 3 members give 4 rows, and an empty list still has 1.
        return members.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 members the count is 4, so position 3 is the footer and positions 0 to 2 are
        // members.
        if (position == getItemCount() - 1)
            return ITEM_TYPE_FOOTER;
        return ITEM_TYPE_CONTENT;
    }

    /**
     * Valid only for member positions 0 to size-1; the footer position is out of range.
     */
    public MemberBean getItem(int position) {
        return members.get(position);
    }

    public void setData(List<MemberBean> data) {
        // Replaces the whole list; the owner must pass a non-null list, since addAll rejects null.
        members.clear();
        members.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<MemberBean> data) {
        // The old size is also the footer's old position, so new rows go in before the footer. For
        // example, with 5 members, adding 3 inserts rows 5 to 7 and moves the footer to 8.
        int lastIndex = members.size();
        members.addAll(data);
        notifyItemRangeInserted(lastIndex, data.size());
    }

    public void remove(int position) {
        members.remove(position);
        // The rows after it are rebound too, so their click listeners get their new positions.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    public void updateFooterView(int state) {
        // Rebinds only the footer, and only when the state really changes.
        if (footerState != state) {
            footerState = state;
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public boolean isEmpty() {
        // Counts member rows only; the footer is ignored.
        return members == null || members.size() == 0;
    }

    /**
     * 更新某一项的关注状态
     *
     * @param position
     * @param follow_state
     */
    public void updateFollowState(int position, int follow_state) {
        // Positions at or beyond the member count, including the footer, are ignored.
        if (position < members.size()) {
            // 类型为 1002 的列表中，状态变为未关注或关注我时移除该项
            if (listType == 1002) {
                if (follow_state == STATE_UNALLIED || follow_state == STATE_FOLLOW) {
                    members.remove(position);
                    // A full refresh rebinds every row, so rows that moved up get listeners with
                    // their new positions.
                    notifyDataSetChanged();
                } else {
                    members.get(position).setFollow_state(follow_state);
                    // Rebinding this row builds a new FollowClickListener that carries the updated
                    // state.
                    notifyItemChanged(position);
                }
            } else {
                members.get(position).setFollow_state(follow_state);
                notifyItemChanged(position);
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView tipView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tipView = (TextView) itemView.findViewById(R.id.poster_item_footer_tip);
        }
    }

    /**
     * Holds a single member row, and is reused for different members as the list scrolls.
     */
    static class MemberViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        public ImageView ivAvatar;
        public TextView tvName;
        public TextView tvFollowState;

        public MemberViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_member_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_member_name);
            tvFollowState = (TextView) itemView.findViewById(R.id.tv_follow_state);
        }

        public void setAvatar(String url) {
            // An empty or null URL shows the bundled default avatar without asking the image
            // loader.
            if (TextUtils.isEmpty(url)) {
                ivAvatar.setImageResource(R.drawable.test_user_avatar_default);
            } else {
                ImageLoader.getInstance().displayImage(url, ivAvatar, MemberListAdapter.displayOptions);
            }
        }

        public void setName(String name) {
            tvName.setText(name);
        }

        /**
         * 重置为关注样式
         */
        public void setFollowState() {
            // STATE_FOLLOW and STATE_UNALLIED both use this style, because both lead to a follow
            // action.
            tvFollowState.setText(R.string.text_follow);
            tvFollowState.setBackgroundResource(R.drawable.shape_follow);
            tvFollowState.setTextColor(MyApplication.g_context.getResources().getColor(R.color.item_follow_text_color));
        }

        public void setFollowState(int follow_state) {
            // A recycled holder may still have the button GONE from a STATE_SELF row, so it is
            // made visible before styling.
            showFollowState();
            switch (follow_state) {

                case MemberListAdapter.STATE_FOLLOW:
                    setFollowState();
                    break;
                case MemberListAdapter.STATE_FOLLOWING:
                    // STATE_FOLLOWING and STATE_FOLLOW_EACH share the same background and text
                    // color and differ only in their label.
                    tvFollowState.setText(R.string.text_following);
                    tvFollowState.setBackgroundResource(R.drawable.shape_following);
                    tvFollowState.setTextColor(MyApplication.g_context.getResources().getColor(R.color.item_following_text_color));
                    break;
                case MemberListAdapter.STATE_UNALLIED:
                    setFollowState();
                    break;
                case MemberListAdapter.STATE_FOLLOW_EACH:
                    tvFollowState.setText(R.string.text_follow_each);
                    tvFollowState.setBackgroundResource(R.drawable.shape_following);
                    tvFollowState.setTextColor(MyApplication.g_context.getResources().getColor(R.color.item_following_text_color));
                    break;
                case MemberListAdapter.STATE_SELF:
                    // The user's own row has no button, so it is removed from the layout instead
                    // of styled.
                    hideFollowState();

                    break;
                default:
                    break;
            }
        }

        public void showFollowState() {
            if (tvFollowState.getVisibility() == View.GONE) {
                tvFollowState.setVisibility(View.VISIBLE);
            }
        }

        public void hideFollowState() {
            tvFollowState.setVisibility(View.GONE);
        }

        public void setOnItemLickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }

        public void setOnFollowClickListener(View.OnClickListener listener) {
            tvFollowState.setOnClickListener(listener);
        }
    }

    /**
     * 跳转详情
     */
    static class ItemClickListener implements View.OnClickListener {

        OnMemberActionListener listener;
        int position;

        public ItemClickListener(int position, OnMemberActionListener listener) {
            this.position = position;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Offline taps only show a toast and never reach the listener.
            if (NetworkUtils.isNetworkAvailable() == false) {
                ToastUtils.showToast(R.string.toast_network_unavailable);
                return;
            }
            if (listener != null) {
                listener.onShowMemberDetail(position);
            }
        }
    }

    /**
     * 加、减关注
     */
    static class FollowClickListener implements View.OnClickListener {

        private int position;
        private int followState;
        OnMemberActionListener listener;

        public FollowClickListener(int position, int followState, OnMemberActionListener listener) {
            this.position = position;
            this.followState = followState;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // This is the same mapping as the button styles. STATE_FOLLOW and STATE_UNALLIED
                // lead to onFollow, STATE_FOLLOWING and STATE_FOLLOW_EACH lead to onUnFollow, and
                // STATE_SELF does nothing.
                switch (followState) {

                    case MemberListAdapter.STATE_FOLLOW:
                        //关注我，点击加关注
                        listener.onFollow(position);
                        break;
                    case MemberListAdapter.STATE_FOLLOWING:
                        //已关注，点击取消关注
                        listener.onUnFollow(position);
                        break;

                    case MemberListAdapter.STATE_UNALLIED:
                        //点击加关注
                        listener.onFollow(position);
                        break;
                    case MemberListAdapter.STATE_FOLLOW_EACH:
                        //取关
                        listener.onUnFollow(position);
                        break;
                    case MemberListAdapter.STATE_SELF:
                        //自己
                        break;
                    default:
                        break;
                }

            }
        }
    }
}
