/*
 * Shows a paged, pull-to-refresh list of a user's followers or following and lets the viewer
 * follow, unfollow or open a member's profile. Loads go through FollowPresenter, which reports
 * back through the MemberView callbacks; loadState and loadingMore record which kind of load is
 * running so those callbacks decide between a full-screen loader, a footer spinner, replacing the
 * rows or appending them. The scroll listener triggers the next page using the last pagination
 * meta received, and a login broadcast, a restored network, a retry tap or a changed profile each
 * reload from page 1.
 */
package com.lorrono.bignewsevents.module.user.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseFragment;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.entity.FollowersMemberList;
import com.lorrono.bignewsevents.entity.FollowingMemberList;
import com.lorrono.bignewsevents.entity.bean.FollowResultBean;
import com.lorrono.bignewsevents.entity.bean.FollowersMembersMeta;
import com.lorrono.bignewsevents.entity.bean.MemberBean;
import com.lorrono.bignewsevents.entity.bean.UnfollowResultBean;
import com.lorrono.bignewsevents.module.self.view.activity.SelfActivity;
import com.lorrono.bignewsevents.module.self.view.activity.UserActivity;
import com.lorrono.bignewsevents.module.user.presenter.FollowActions;
import com.lorrono.bignewsevents.module.user.presenter.FollowPresenter;
import com.lorrono.bignewsevents.module.user.view.MemberView;
import com.lorrono.bignewsevents.module.user.view.adapter.MemberListAdapter;
import com.lorrono.bignewsevents.view.MSGView;

/**
 * 用户关注和粉丝成员
 */
public class MembersFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        MemberView, MemberListAdapter.OnMemberActionListener {
    private int selectedUserId;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MSGView msgView;
    private MemberListAdapter adapter;
    /**
     * Set in onAttach and cleared in onDetach; nothing else in this fragment reads it.
     */
    private MembersFragment.OnFragmentInteractionListener listener;
    private FollowActions presenter;

    // 0: first load, 1: load more, 2: pull to refresh
    private int loadState = 0;
    /**
     * Pagination state from the most recent list response; null until the first response with meta
     * arrives, which blocks load-more until then.
     */
    private FollowersMembersMeta meta;
    /**
     * Updated on every scroll so the idle-state check can tell whether the list end is visible.
     */
    private int lastVisiblePosition;
    /**
     * Chooses append versus replace when list data arrives; true only for load-more requests.
     */
    private boolean loadingMore;
    /**
     * True while a load-more request has not yet finished.
     */
    private boolean loadingNextPage;
    private int membersType;
    /**
     * Row index saved on a follow, unfollow or detail tap so the asynchronous result can update
     * that same row.
     */
    private int clickedPosition;

    public static MembersFragment newInstance(int selectedUserId, int membersType) {
        MembersFragment fragment = new MembersFragment();
        Bundle args = new Bundle();
        args.putInt("selected_user_id", selectedUserId);
        args.putInt("request_members_type", membersType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onNetworkDisconnected() {
    }

    @Override
    public void onNetworkConnected() {
        // Reloads page 1 whenever connectivity returns, even if rows are already shown.
        loadFirstPage();
    }

    @Override
    public void onAddAction(IntentFilter intentFilter) {
        intentFilter.addAction("com.lorrono.bignewsevents.LOGIN_SUCCESS");
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        // Assumes a non-null action; only the login action added in onAddAction is expected here.
        if (intent.getAction().equals("com.lorrono.bignewsevents.LOGIN_SUCCESS")) {
            loadFirstPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedUserId = getArguments().getInt("selected_user_id");
            membersType = getArguments().getInt("request_members_type");
        }
        presenter = new FollowPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_members, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadFirstPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1006 is the request code used in openUserProfile, so returning from a profile with
        // RESULT_OK refreshes the list.
        if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
            loadFirstPage();
        }
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(scrollListener);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        msgView = (MSGView) view.findViewById(R.id.msg_view);
        // The adapter gets membersType so rows can depend on which list is shown.
        adapter = new MemberListAdapter(this, membersType);
        recyclerView.setAdapter(adapter);
        msgView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error view's click acts as retry: hide it and start a fresh first-page load.
                msgView.dismiss();
                loadFirstPage();
            }
        });
    }

    // Reloads the list from the first page
    private void loadFirstPage() {
        // State 0 makes showLoading use the full-screen loader instead of the footer.
        loadState = 0;
        loadingMore = false;
        requestMembersPage(1);
    }

    // Reloads the first page after a pull to refresh
    private void refreshFirstPage() {
        // State 2 is matched by no case in showLoading, so only the swipe layout's own spinner
        // shows.
        loadState = 2;
        loadingMore = false;
        requestMembersPage(1);
    }

    private void loadNextPage() {
        loadState = 1;
        loadingMore = true;
        // Blocks the scroll listener from issuing another load-more until hideLoading or a failure
        // callback clears it.
        loadingNextPage = true;
        // Requires meta to be non-null; the scroll listener checks this before calling. Example:
        // current_page 2 requests page 3.
        requestMembersPage(meta.getCurrent_page() + 1);
    }

    private void requestMembersPage(int page) {
        // Page size is fixed at 30. 1001 and 1003 both fetch followers and 1002 and 1004 both
        // fetch following; any other type sends no request.
        switch (membersType) {
            case 1001:
                presenter.getFollowersMembers(selectedUserId, 30, page);
                break;
            case 1002:
                presenter.getFollowingMembers(selectedUserId, 30, page);
                break;
            case 1003:
                presenter.getFollowersMembers(selectedUserId, 30, page);
                break;
            case 1004:
                presenter.getFollowingMembers(selectedUserId, 30, page);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MembersFragment.OnFragmentInteractionListener) {
            listener = (MembersFragment.OnFragmentInteractionListener) context;
        } else {
            // The host activity must implement the listener, otherwise attaching fails
            // immediately.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void showLoading() {
        // Only state 0 and state 1 show a loader; state 2 relies on the SwipeRefreshLayout.
        switch (loadState) {
            case 0:
                msgView.showLoading();
                break;
            case 1:
                adapter.updateFooterView(0);
                break;
        }
    }

    @Override
    public void hideLoading() {
        msgView.dismiss();
        // Clears every loader kind at once, regardless of which load finished.
        refreshLayout.setRefreshing(false);
        loadingNextPage = false;
        adapter.updateFooterView(4);
    }

    @Override
    public void showLoadingFailed() {
        loadingNextPage = false;
        // With no rows, a full-screen error with the retry action is shown; with rows already
        // shown, only a toast appears so the list stays visible.
        if (adapter.isEmpty()) {
            msgView.showError();
        } else {
            ToastUtils.showToast(R.string.toast_loading_failed);
        }
    }

    @Override
    public void showNoNetwork() {
        loadingNextPage = false;
        if (adapter.isEmpty()) {
            msgView.showNoNetwork();
        } else {
            ToastUtils.showToast(R.string.toast_network_unavailable);
        }
    }

    @Override
    public void showFollowersMemberList(FollowersMemberList members) {
        // Results can arrive after the fragment is detached, so views are only touched while it is
        // added.
        if (isAdded()) {
            if (members != null && members.getMeta() != null) {
                this.meta = members.getMeta();
            }
            // A non-empty page replaces the rows on a first load or refresh and is appended after
            // a load-more.
            if (members != null && members.getData() != null && members.getData().size() != 0) {
                if (!loadingMore) {
                    adapter.setData(members.getData());
                } else {
                    adapter.addData(members.getData());
                }
            } else {
                // An empty page after a load-more leaves the existing rows shown; an empty first
                // page clears them. With no rows the per-type empty message shows.
                if (!loadingMore && members != null && members.getData() != null) {
                    adapter.setData(members.getData());
                }
                if (adapter.isEmpty()) {
                    showEmptyMessage();
                } else {
                    msgView.dismiss();
                }
            }
        }
    }

    @Override
    public void showFollowingMemberList(FollowingMemberList members) {
        if (isAdded()) {
            if (members != null && members.getMeta() != null) {
                this.meta = members.getMeta();
            }
            if (members != null && members.getData() != null && members.getData().size() != 0) {
                if (!loadingMore) {
                    adapter.setData(members.getData());
                } else {
                    adapter.addData(members.getData());
                }
            } else {
                // Same empty-page rules as the followers list: only a first load or refresh clears
                // rows.
                if (!loadingMore && members != null && members.getData() != null) {
                    adapter.setData(members.getData());
                }
                if (adapter.isEmpty()) {
                    showEmptyMessage();
                } else {
                    msgView.dismiss();
                }
            }
        }
    }

    @Override
    public void showFollowSuccessful(FollowResultBean result) {
        ToastUtils.showToast(R.string.toast_follow_successful);
        // Uses the position saved in onFollow; the server's follow_state is applied to that row.
        adapter.updateFollowState(clickedPosition, result.getFollow_state());
    }

    @Override
    public void showFollowUnsuccessful(int status) {
        // The presenter's status codes select the toast; any other code gets the generic follow
        // failure message.
        switch (status) {
            case FollowPresenter.REPEAT_FOLLOW:
                ToastUtils.showToast(R.string.toast_repeat_follow);
                break;
            case FollowPresenter.FOLLOW_SELF:
                ToastUtils.showToast(R.string.toast_follow_self);
                break;
            default:
                ToastUtils.showToast(R.string.toast_follow_unsuccessful);
        }
    }

    @Override
    public void showUnfollowSuccessful(UnfollowResultBean result) {
        ToastUtils.showToast(R.string.toast_unfollow_successful);
        adapter.updateFollowState(clickedPosition, result.getFollow_state());
    }

    @Override
    public void showUnollowUnsuccessful(int status) {
        switch (status) {
            case FollowPresenter.NOT_FOUND_MEMBER:
                ToastUtils.showToast(R.string.toast_not_found_member);
                break;
            case FollowPresenter.UNFOLLOW_SELF:
                ToastUtils.showToast(R.string.toast_unfollow_self);
                break;
            default:
                // Any status other than the two known ones shows the network-error unfollow
                // message.
                ToastUtils.showToast(R.string.toast_unfollow_unsuccessful_net_error);
        }
    }

    @Override
    public void onRefresh() {
        refreshFirstPage();
    }

    @Override
    public void onShowMemberDetail(int position) {
        // Viewing a member requires a logged-in user; otherwise the login screen is opened
        // instead.
        if (MyApplication.g_user == null) {
            navigateToLogin();
        } else {
            clickedPosition = position;
            MemberBean member = adapter.getItem(position);
            openUserProfile(member.getId(), member.getName());
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Load-more triggers only once scrolling stops with the last adapter item visible.
            // Example: with 31 items, lastVisiblePosition must be 30.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisiblePosition + 1) == adapter.getItemCount()) {
                if (meta != null && !loadingNextPage) {
                    // While current_page is below total_page, the next page is fetched; for
                    // example, 5 of 5 instead switches the footer to state 1.
                    if (meta.getCurrent_page() < meta.getTotal_page()) {
                        loadNextPage();
                    } else {
                        adapter.updateFooterView(1);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Assumes the RecyclerView uses a LinearLayoutManager; no layout manager is set in
            // this class.
            LinearLayoutManager layoutManager = (LinearLayoutManager) MembersFragment.this.recyclerView.getLayoutManager();
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };

    @Override
    public void onFollow(int position) {
        // Follow and unfollow both require login; the saved position is used later by the success
        // callback.
        if (MyApplication.g_user == null) {
            navigateToLogin();
        } else {
            clickedPosition = position;
            presenter.follow(adapter.getItem(clickedPosition).getId());
        }
    }

    @Override
    public void onUnFollow(int position) {
        if (MyApplication.g_user == null) {
            navigateToLogin();
        } else {
            clickedPosition = position;
            presenter.unfollow(adapter.getItem(clickedPosition).getId());
        }
    }

    private void showEmptyMessage() {
        // Picks the empty-list message for the list type; any other type shows nothing.
        switch (membersType) {
            case 1001:
                msgView.showError(R.drawable.no_data_icon, getText(R.string.tip_no_my_followers).toString());
                break;
            case 1002:
                msgView.showError(R.drawable.no_data_icon, getText(R.string.tip_no_my_following).toString());
                break;
            case 1003:
                msgView.showError(R.drawable.no_data_icon, getText(R.string.tip_no_his_followers).toString());
                break;
            case 1004:
                msgView.showError(R.drawable.no_data_icon, getText(R.string.tip_no_his_following).toString());
                break;
        }
    }

    @Override
    public void handleMessage(Message message) {
    }

    private void navigateToLogin() {
        Intent intent = new Intent(activity, SelfActivity.class);
        // The extra fragment_code 3 is read by SelfActivity to choose what it shows.
        intent.putExtra("fragment_code", 3);
        activity.startActivity(intent);
    }

    private void openUserProfile(int userId, String userName) {
        Intent intent = new Intent(activity, UserActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        // Started for a result so onActivityResult can reload the list under request code 1006.
        startActivityForResult(intent, 1006);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
