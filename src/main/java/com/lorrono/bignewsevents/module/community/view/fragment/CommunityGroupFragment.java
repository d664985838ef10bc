/*
 * Shows two group lists, the user's own groups and hot groups, in one adapter, and caches each
 * list to disk as JSON so the screen can fill before the network answers. loadGroups is the shared
 * entry point for view creation, reconnection, the login broadcast, error retries and OK results
 * from the screens this fragment opens. It shows the hot-group cache, then the my-group cache, and
 * asks the presenter for fresh data when online. The GroupListView callbacks store non-empty
 * results in the cache and hand them to the adapter; on failure they show an error only when no
 * hot-group cache exists.
 */
package com.lorrono.bignewsevents.module.community.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseFragment;
import com.lorrono.bignewsevents.entity.GroupList;
import com.lorrono.bignewsevents.entity.bean.GroupBean;
import com.lorrono.bignewsevents.entity.bean.GroupDetailBean;
import com.lorrono.bignewsevents.module.community.presenter.GroupListContract;
import com.lorrono.bignewsevents.module.community.presenter.GroupListPresenter;
import com.lorrono.bignewsevents.module.community.view.GroupListView;
import com.lorrono.bignewsevents.module.community.view.activity.AllGroupActivity;
import com.lorrono.bignewsevents.module.community.view.activity.GroupDetailActivity;
import com.lorrono.bignewsevents.module.community.view.adapter.GroupAdapter;
import com.lorrono.bignewsevents.utils.JsonUtils;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.utils.cache.disk.DiskCache;
import com.lorrono.bignewsevents.view.MSGView;

import java.io.IOException;

/**
 * Serves as the presenter's view, the adapter's click target and the pull-to-refresh listener, so
 * all three routes end in the same loading and caching methods.
 */
public class CommunityGroupFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        GroupAdapter.GroupActionListener, GroupListView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    GroupAdapter groupAdapter;
    private MSGView msgView;
    private GroupListContract groupPresenter;
    /**
     * Stays null if its constructor throws; every read and write below checks for null, and
     * without a cache loadGroups falls back to the loading or no-network view.
     */
    private DiskCache diskCache;


    public CommunityGroupFragment() {
    }

    public static CommunityGroupFragment newInstance() {
        return new CommunityGroupFragment();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onNetworkConnected() {
        // Reloads through loadGroups, so cached data is shown again before the new requests go
        // out.
        loadGroups();
    }

    @Override
    public void onNetworkDisconnected() {

    }

    @Override
    public void onAddAction(IntentFilter filter) {
        //添加登出的广播
        filter.addAction("com.lorrono.bignewsevents.logout_success");
        // onReceiveBroadcast only sees the actions registered here, so a new action must be added
        // in both places.
        filter.addAction("com.lorrono.bignewsevents.LOGIN_SUCCESS");
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        // Logout empties only the my-groups section and leaves hot groups on screen; login reloads
        // everything so my groups are fetched for the new user.
        if (intent.getAction().equals("com.lorrono.bignewsevents.logout_success")) {
            //登出
            groupAdapter.clearMyGroupsData();
        } else if (intent.getAction().equals("com.lorrono.bignewsevents.LOGIN_SUCCESS")) {
            loadGroups();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If DiskCache cannot be created, the fragment keeps working with no disk caching.
        try {
            diskCache = new DiskCache(MyApplication.g_context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Created in onCreate, before onViewCreated, so loadGroups already has a presenter when
        // the view first loads.
        groupPresenter = new GroupListPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community_group, container, false);
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Loads only after initView, because loadGroups fills groupAdapter and shows messages
        // in msgView.
        loadGroups();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 comes from the group detail screen and 1004 from the all-groups screen; an OK
        // result from either reloads both lists, and any other result keeps what is shown.
        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                loadGroups();
            }
        } else if (requestCode == 1004) {
            if (resultCode == Activity.RESULT_OK) {
                loadGroups();
            }
        }
    }

    public void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_group_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_community_group);
        refreshLayout.setOnRefreshListener(this);
        msgView = (MSGView) view.findViewById(R.id.msg_view);
        msgView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error view first, so loadGroups can choose again between the cache,
                // loading and no-network views.
                hideMsgView();
                loadGroups();
            }
        });
        groupAdapter = new GroupAdapter(this);
        recyclerView.setAdapter(groupAdapter);
    }

    /**
     * Decides between cache and network. Hot groups decide whether a cache
     * exists. With a cache, the cached data stays on screen and an offline user only gets a toast.
     * Without one, offline shows the no-network view and online shows the loading view.
     */
    private void loadGroups() {

        // Only the hot-group cache decides the branch, and reading it also puts that data into the
        // adapter. For example, with a hot cache while offline, both cached lists are shown and
        // only a toast appears.
        boolean hasCache = loadHotGroupsFromCache();
        if (hasCache) {
            // My-groups cache is read only here, so it is never shown when there is no hot-group
            // cache.
            loadMyGroupsFromCache();//加载热门圈子的缓存之后加载我的圈子的缓存
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToast(R.string.toast_network_unavailable);
            } else {
                requestGroups();
            }
        } else {
            if (!NetworkUtils.isNetworkAvailable()) {
                showNoNetworkView();
            } else {
                showLoading();
                requestGroups();
            }
        }
    }

    /**
     * Starts both network requests. "My groups" is requested first, then
     * hot groups.
     */
    private void requestGroups() {
        loadMyGroups();
        loadHotGroups();
    }

    /**
     * 从服务器加载我的圈子的数据
     */
    private void loadMyGroups() {
        // Logged out, the my-groups section is emptied instead of requested, because the request
        // needs the profile id.
        if (MyApplication.g_user != null) {
            //登陆了，才加载我的圈子
            groupPresenter.loadGroupsByUserId(MyApplication.g_user.getProfile().getId(), 10, 1);
        } else {
            groupAdapter.clearMyGroupsData();
        }
    }

    /**
     * 从服务器加载热门圈子的数据
     */
    private void loadHotGroups() {
        // Hot groups are requested the same way whether or not a user is logged in.
        groupPresenter.loadHotGroupsData(30, 1);
    }

    @Override
    public void showLoading() {
        msgView.showLoading();
    }

    @Override
    public void hideLoading() {
        // Stops both the pull-to-refresh spinner and the message view, since a load may have been
        // started by either onRefresh or loadGroups.
        refreshLayout.setRefreshing(false);
        hideMsgView();
    }

    @Override
    public void showMyGroupList(GroupList groupList) {
        // Caches before showing, so the next loadGroups starts from this list; cacheMyGroups skips
        // null or empty lists.
        cacheMyGroups(groupList);
        groupAdapter.setMyGroupsData(groupList);
    }

    @Override
    public void showHotGroupList(GroupList groupList) {
        cacheHotGroups(groupList);
        groupAdapter.setHotGroupsData(groupList);
    }

    @Override
    public void showJoinGroupResult(boolean joinSucceed) {
    }

    @Override
    public void showLeaveGroupResult(boolean leaveSucceed) {
    }

    @Override
    public void showAGroup(GroupDetailBean groupDetailBean) {

    }

    @Override
    public void showLoadMyGroupListFailed() {
        // Both failure callbacks test only the hot-group cache, the same cache loadGroups uses to
        // decide whether content is already on screen.
        showErrorIfNoCache();
    }

    @Override
    public void showLoadHotGroupListFailed() {
        showErrorIfNoCache();
    }

    @Override
    public void showLoadAGroupFailed() {

    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onRefresh() {
        // When offline, the spinner is stopped here at once, because no request is made that could
        // end it later.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(R.string.toast_network_unavailable);
            refreshLayout.setRefreshing(false);
        } else {
            requestGroups();
        }
    }

    @Override
    public void onRequestAllMyGroups() {
        // Viewing all of my groups requires a logged-in user, but all hot groups opens for anyone.
        if (MyApplication.g_user == null) {
            ToastUtils.showToast("登录后才能查看哦");
        } else {
            openAllGroups(1001);
        }
    }

    @Override
    public void onRequestAllHotGroups() {
        // 1001 and 1002 travel as the request_groups_type extra, not as request codes; both
        // screens open with request code 1004.
        openAllGroups(1002);
    }

    @Override
    public void onShowGroupDetail(int pos) {
        Intent it = new Intent(activity, GroupDetailActivity.class);
        GroupBean groupBean = groupAdapter.getItem(pos);
        // The row's view type sets the in_group extra; for any other type the extra is left unset.
        int viewType = groupAdapter.getItemViewType(pos);
        if (viewType == GroupAdapter.TYPE_MY_GROUPS_DATA) {
            it.putExtra("in_group", true);
        } else if (viewType == GroupAdapter.TYPE_HOT_GROUPS_DATA) {
            it.putExtra("in_group", false);
        }
        LogUtils.e("show a group", "group id: " + groupBean.getId());
        it.putExtra("selected_group", groupBean);
        // Request code 1002 makes an OK result from the detail screen reload both lists in
        // onActivityResult.
        startActivityForResult(it, 1002);
    }

    /**
     * 打开全部圈子界面
     *
     * @param requestGroupType
     */
    private void openAllGroups(int requestGroupType) {
        Intent intent = new Intent(activity, AllGroupActivity.class);
        intent.putExtra("request_groups_type", requestGroupType);
        // selected_user_id is added only when logged in, so the hot-groups path can open without
        // it.
        if (MyApplication.g_user != null) {
            intent.putExtra("selected_user_id", MyApplication.g_user.getProfile().getId());
        }
        startActivityForResult(intent, 1004);
    }

    private void showNoNetworkView() {
        msgView.showNoNetwork();
    }

    /**
     * 缓存热门圈子的数据
     */
    private void cacheHotGroups(GroupList groupList) {
        // Null or empty lists are never written, so an empty response cannot replace the previous
        // cache.
        if (groupList != null && groupList.getGroups() != null && groupList.getGroups().size() > 0) {
            String s = JsonUtils.toJson(groupList);
            if (diskCache != null) {
                diskCache.put("disk_cache_hot_group", s);
            }
        }
    }

    /**
     * 缓存我的圈子的数据
     *
     * @param groupList
     */
    private void cacheMyGroups(GroupList groupList) {
        if (groupList != null && groupList.getGroups() != null && groupList.getGroups().size() > 0) {
            String s = JsonUtils.toJson(groupList);
            if (diskCache != null) {
                diskCache.put("disk_cache_my_group", s);
            }
        }
    }

    /**
     * 加载我的圈子的数据
     */
    private boolean loadMyGroupsFromCache() {
        boolean hasCache = false;
        if (diskCache != null) {
            String s = diskCache.getAsString("disk_cache_my_group");
            if (!TextUtils.isEmpty(s)) {
                hasCache = true;
                // The cache counts as present even when logged out, but its data is put on screen
                // only for a logged-in user.
                if (!TextUtils.isEmpty(s) && MyApplication.g_user != null) {
                    GroupList groupList = JsonUtils.fromJson(s, GroupList.class);
                    groupAdapter.setMyGroupsData(groupList);
                }
            }
        }
        return hasCache;
    }

    /**
     * 加载热门圈子的数据
     */
    private boolean loadHotGroupsFromCache() {
        boolean hasCache = false;
        if (diskCache != null) {
            String s = diskCache.getAsString("disk_cache_hot_group");
            if (!TextUtils.isEmpty(s)) {
                hasCache = true;
                if (!TextUtils.isEmpty(s)) {
                    // The parsed list is always the last non-empty hot-group response that was
                    // cached.
                    GroupList groupList = JsonUtils.fromJson(s, GroupList.class);
                    groupAdapter.setHotGroupsData(groupList);
                }
            }
        }
        return hasCache;
    }

    private void hideMsgView() {
        msgView.dismiss();
    }

    /**
     * 如果没有有缓存数据，则显示错误信息
     */
    private void showErrorIfNoCache() {
        // Either list's failure checks only the hot-group cache; while cached hot groups exist, a
        // failure leaves the screen as it is.
        if (diskCache == null || TextUtils.isEmpty(diskCache.getAsString("disk_cache_hot_group"))) {
            msgView.showError();
        }
    }

}
