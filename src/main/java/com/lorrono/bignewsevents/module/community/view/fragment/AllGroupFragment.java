/*
 * Shows a paged list of groups in a RecyclerView, with pull-to-refresh and load-more on reaching
 * the end. The requestType argument picks the presenter call: 1002 loads hot groups, while 1001
 * and 1003 load groups by user id. GroupListPresenter answers through the GroupListView methods;
 * the loadingMore flag set before each request decides whether the answer replaces or extends the
 * adapter's data. The meta from the last answer supplies page numbers, and pageRequestPending
 * blocks a second load-more until a result or failure arrives. Opening a group starts
 * GroupDetailActivity, and a successful return reloads page 1.
 */
package com.lorrono.bignewsevents.module.community.view.fragment;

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
import com.lorrono.bignewsevents.entity.GroupList;
import com.lorrono.bignewsevents.entity.bean.GroupDetailBean;
import com.lorrono.bignewsevents.entity.bean.MetaBean;
import com.lorrono.bignewsevents.module.community.presenter.GroupListContract;
import com.lorrono.bignewsevents.module.community.presenter.GroupListPresenter;
import com.lorrono.bignewsevents.module.community.view.GroupListView;
import com.lorrono.bignewsevents.module.community.view.activity.GroupDetailActivity;
import com.lorrono.bignewsevents.module.community.view.adapter.GroupListAdapter;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.view.MSGView;

public class AllGroupFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        GroupListAdapter.OnShowGroupDetailListener,
        GroupListView {
    private MSGView msgView;
    private GroupListAdapter groupAdapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Paging info from the latest answer that carried one. It stays null until the first answer
     * arrives, which keeps load-more off.
     */
    private MetaBean meta;
    private GroupListContract presenter;
    private OnAllGroupInteractionListener listener;
    /**
     * Set by loadMore and cleared by requestFirstPage. showMyGroupList and showHotGroupList read
     * it to choose addData over setData.
     */
    private boolean loadingMore = false;
    /**
     * Set only when a load-more starts and cleared on any result or failure, so first-page loads
     * and refreshes are not blocked by it.
     */
    private boolean pageRequestPending = false;
    private int requestType;
    private int selectedUserId;
    /**
     * Updated on every scroll by onScrolled and read when scrolling stops.
     */
    private int lastVisiblePosition;

    public AllGroupFragment() {
    }

    public static AllGroupFragment newInstance(int requestType, int userId) {
        AllGroupFragment fragment = new AllGroupFragment();
        Bundle args = new Bundle();
        args.putInt("request_groups_type", requestType);
        args.putInt("selected_user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both values stay 0, and requestFirstPage then matches no case, so
        // nothing is requested.
        if (getArguments() != null) {
            requestType = getArguments().getInt("request_groups_type");
            selectedUserId = getArguments().getInt("selected_user_id");
        }
        presenter = new GroupListPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_group, container, false);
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
        // 1005 is the request code used by onShowGroupDetail. On RESULT_OK the list is reloaded
        // from page 1 and RESULT_OK is passed on to the host activity.
        if (requestCode == 1005) {
            if (resultCode == Activity.RESULT_OK) {
                loadFirstPage();
                activity.setResult(Activity.RESULT_OK);
            }
        }
    }

    private void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_all_group);
        recyclerView.addOnScrollListener(scrollListener);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_all_group);
        refreshLayout.setOnRefreshListener(this);
        msgView = (MSGView) rootView.findViewById(R.id.msg_view);
        groupAdapter = new GroupListAdapter(this);
        recyclerView.setAdapter(groupAdapter);
        // Retrying from the error view hides it before loading page 1 again.
        msgView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                msgView.dismiss();
                loadFirstPage();
            }
        });
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            // Fires only once scrolling has stopped with the last adapter item visible; with an
            // item count of 31, lastVisiblePosition must be 30.
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == groupAdapter.getItemCount()) {
                if(meta!=null && !pageRequestPending){
                    if (!NetworkUtils.isNetworkAvailable()) ToastUtils.showToast(R.string.toast_network_unavailable);
                    else {
                        // Example: on page 2 of 3 the next request asks for page 3 and footer
                        // state 0 is shown. On page 3 of 3 footer state 1 is shown and nothing is
                        // requested.
                        if (meta.getCurrent_page() < meta.getTotal_pages()) {
                            groupAdapter.updateFooterView(0);
                            pageRequestPending = true;
                            loadMore();
                        } else {
                            groupAdapter.updateFooterView(1);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Assumes the RecyclerView uses a LinearLayoutManager; any other type makes this cast
            // throw.
            LinearLayoutManager layoutManager = (LinearLayoutManager) AllGroupFragment.this.recyclerView.getLayoutManager();
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };


    /**
     * Checks the network and then shows the loader before starting the first-page load.
     */
    private void loadFirstPage() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkView();
        } else {
            showLoading();
            requestFirstPage();
        }
    }

    /**
     * Clears loadingMore and requests page 1, 30 per page, so the result
     * replaces the list instead of adding to it.
     */
    private void requestFirstPage() {
        // Cleared so the answer replaces the list; pageRequestPending is left untouched.
        loadingMore = false;
        // Each case asks for page 1 with 30 per page, and cases 1001 and 1003 both use
        // selectedUserId.
        switch (requestType) {
            case 1001:
                presenter.loadGroupsByUserId(selectedUserId, 30, 1);
                break;
            case 1002:
                presenter.loadHotGroupsData(30, 1);
                break;
            case 1003:
                presenter.loadGroupsByUserId(selectedUserId, 30, 1);
                break;
        }
    }

    private void loadMore() {
        loadingMore = true;
        LogUtils.e("load_groups", "加载更多群组");
        switch (requestType) {
            case 1001:
                if (meta != null) {
                    // For 1001, later pages use the signed-in user's id from MyApplication.g_user,
                    // not the selectedUserId used for page 1. The page requested is always
                    // meta.getCurrent_page() + 1.
                    presenter.loadGroupsByUserId(MyApplication.g_user.getProfile().getId(), 30, meta.getCurrent_page() + 1);
                }
                break;
            case 1002:
                if (meta != null) {
                    presenter.loadHotGroupsData(30, meta.getCurrent_page() + 1);
                }
                break;
            case 1003:
                if (meta != null) {
                    presenter.loadGroupsByUserId(selectedUserId, 30, meta.getCurrent_page() + 1);
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onNetworkConnected() {
        // Each network reconnect reloads page 1 with the loader shown.
        loadFirstPage();
    }

    @Override
    public void onNetworkDisconnected() {

    }

    @Override
    public void onAddAction(IntentFilter filter) {

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching throws.
        if (context instanceof OnAllGroupInteractionListener) {
            listener = (OnAllGroupInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void showLoading() {
        msgView.showLoading();
    }

    @Override
    public void hideLoading() {
        msgView.dismiss();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showMyGroupList(GroupList result) {
        // Meta from the previous answer is kept when this answer has none.
        pageRequestPending = false;
        if(result!=null&&result.getMeta()!=null){
            meta = result.getMeta();
        }
        // Any null or empty answer, including one for a later page, shows the empty message, sets
        // footer state 4 and clears the adapter.
        if (result == null || result.getGroups() == null || result.getGroups().size() == 0) {
            showEmptyView();
            groupAdapter.updateFooterView(4);
            groupAdapter.setData(null);
        }else{
            if (!loadingMore) groupAdapter.setData(result.getGroups());
            else groupAdapter.addData(result.getGroups());
        }
    }

    /**
     * Same flow as showMyGroupList, except that an empty answer leaves the footer state as it was.
     */
    @Override
    public void showHotGroupList(GroupList result) {
        pageRequestPending = false;
        if(result!=null&&result.getMeta()!=null)
            meta=result.getMeta();
        if (result == null || result.getGroups() == null || result.getGroups().size() == 0) {
            showEmptyView();
            groupAdapter.setData(null);
        }else{
            if (!loadingMore) groupAdapter.setData(result.getGroups());
            else groupAdapter.addData(result.getGroups());
        }
    }

    @Override
    public void showAGroup(GroupDetailBean group){

    }

    @Override
    public void showJoinGroupResult(boolean isJoinSuccess) {

    }

    @Override
    public void showLeaveGroupResult(boolean isLeaveSuccess) {

    }

    @Override
    public void showLoadMyGroupListFailed() {
        showLoadFailed();
    }

    @Override
    public void showLoadHotGroupListFailed() {
        showLoadFailed();
    }

    @Override
    public void showLoadAGroupFailed() {

    }

    @Override
    public void onRefresh() {
        // Unlike loadFirstPage, a refresh shows no loader. The swipe indicator is stopped here
        // only in the offline case.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(R.string.toast_network_unavailable);
            refreshLayout.setRefreshing(false);
        } else {
            requestFirstPage();
        }
    }

    private void showNoNetworkView() {
        msgView.showNoNetwork();
    }

    /**
     * Passes the adapter item at pos and, for request type 1001 only, an in_group extra set to
     * true.
     */
    @Override
    public void onShowGroupDetail(int pos) {
        Intent intent = new Intent(activity, GroupDetailActivity.class);
        intent.putExtra("selected_group", groupAdapter.getItem(pos));
        if (requestType == 1001) {
            intent.putExtra("in_group", true);
        }
        startActivityForResult(intent, 1005);
    }

    /**
     * Clears the pending flag so load-more can be tried again. A full error view appears only when
     * the adapter has nothing to show; otherwise a toast keeps the loaded groups on screen.
     */
    private void showLoadFailed() {
        pageRequestPending = false;
        if (groupAdapter.isEmpty()) {
            msgView.showError();
        } else {
            ToastUtils.showToast(R.string.toast_loading_failed);
        }
    }

    /**
     * Request types other than these three show no message.
     */
    private void showEmptyView() {
        switch (requestType) {
            case 1001:
                msgView.showError(R.drawable.no_data_icon, getText(R.string.tip_no_my_groups).toString());
                break;
            case 1003:
                msgView.showError(R.drawable.no_data_icon, getText(R.string.tip_no_his_groups).toString());
                break;
            case 1002:
                msgView.showError(R.drawable.no_data_icon, getText(R.string.tip_no_hot_groups).toString());
        }
    }

    public interface OnAllGroupInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
