/*
 * Fragment that shows a Weibo timeline in a RecyclerView with pull-to-refresh and page-by-page
 * loading. On first show it restores the cached page-one JSON from DiskCache, or else fetches page
 * one and writes the response back to the cache. Scrolling to the end calls requestMoreData, which
 * advances currentPage, appends the next page and moves the footer through Loading, Normal, TheEnd
 * or NetWorkError via FooterViewHelper. A connectivity receiver reloads when the network returns
 * while the error layout is up. A timer that runs between onResume and onPause periodically sets
 * mRefrshAllData.
 */
package com.lorrono.bignewsevents.module.weibo.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.module.weibo.view.adapter.WeiboAdapter;
import com.lorrono.bignewsevents.module.weibo.view.decoration.ItemSpacingDecoration;
import com.lorrono.bignewsevents.module.weibo.view.endlessrecyclerview.EndlessScrollListener;
import com.lorrono.bignewsevents.module.weibo.view.endlessrecyclerview.EndlessWrapperAdapter;
import com.lorrono.bignewsevents.module.weibo.view.endlessrecyclerview.FooterViewHelper;
import com.lorrono.bignewsevents.module.weibo.view.endlessrecyclerview.widget.WeiboListLoadingFooter;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.utils.cache.disk.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.openapi.models.Status;
import com.sina.weibo.sdk.openapi.models.StatusList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeiboFragment extends Fragment {

    public Context mContext;
    public FragmentActivity mActivity;
    public RecyclerView mRecyclerView;
    public LinearLayoutManager mLayoutManager;
    public WeiboAdapter mAdapter;
    private EndlessWrapperAdapter wrapperAdapter;

    private RelativeLayout networkUnavailableLayout;
    private ImageView networkUnavailableIcon;
    private TextView networkUnavailableText;

    /**
     * Backing list for the adapter; refreshAllData and a cache hit replace it with a freshly
     * parsed list, while loadMoreData appends to it in place.
     */
    private ArrayList<Status> statusList;

    /**
     * Page last requested: 1 after a full refresh, raised before each next-page request and
     * lowered again when that request fails.
     */
    private int currentPage = 1;
    public View mToolBar;
    /**
     * Skips the first connectivity broadcast after registration, so only later changes trigger a
     * reload.
     */
    private boolean isFirstConnectivityEvent = true;

    private ConnectivityReceiver connectivityReceiver;
    /**
     * Set when a page comes back empty or holds only a repeat; it blocks further next-page
     * requests until a swipe refresh clears it.
     */
    private boolean noMoreData;

    public boolean mFirstLoad;

    /**
     * Set by initSwipeRefresh and by the timer task, cleared by refreshAllData, and passed to
     * pullToRefreshData on each swipe.
     */
    public boolean mRefrshAllData;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * One shared listener, handed to the footer's error state, that asks for the failed page
     * again.
     */
    private RetryClickListener retryClickListener = new RetryClickListener();

    private DiskCache diskCache;
    private Timer refreshTimer;
    private TimerTask refreshTimerTask;
    public View mView;

    public static WeiboFragment newInstance() {

        Bundle args = new Bundle();

        WeiboFragment fragment = new WeiboFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtils.d("WeiboFragment", "onAttach");
        // Allows initRecyclerView to add the item spacing decoration; onDestroyView clears it
        // again.
        mFirstLoad = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            // If the cache cannot be opened, diskCache stays null and firstLoadData then does
            // nothing at all.
            diskCache = new DiskCache(MyApplication.g_context);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Registered against the host activity here and unregistered in onDestroy, so the receiver
        // spans the fragment's whole lifetime rather than just the view's.
        registerConnectivityReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("WeiboFragment", "onCreateView");

        mActivity = getActivity();
        mContext = getActivity();
        mView = inflater.inflate(R.layout.fragment_weibo_layout, container, false);

        initDefaults();

        // Must run before initSwipeRefresh, whose posted firstLoadData uses the error layout and
        // adapters created here.
        initRecyclerView();

        initSwipeRefresh();

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LogUtils.d("WeiboFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("WeiboFragment", "onResume");
        // Builds a timer on each resume; onPause cancels and drops it, because a cancelled Timer
        // or TimerTask cannot be scheduled again.
        initTimeTask();
    }



    @Override
    public void onDestroyView() {
        LogUtils.d("WeiboFragment", "onDestroyView");
        super.onDestroyView();

        mFirstLoad = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterConnectivityReceiver();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Stops the spinner while hidden; a request still in flight clears it again when it
        // completes.
        if (hidden) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    private void registerConnectivityReceiver(){
        if(connectivityReceiver == null){
            connectivityReceiver = new ConnectivityReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(connectivityReceiver, filter);
    }

    private void unregisterConnectivityReceiver(){
        if(connectivityReceiver != null){
            getActivity().unregisterReceiver(connectivityReceiver);
        }
    }

    /**
     * 网络连接恢复
     */
    private void onNetworkRestored(){
        // Reloads only if the no-network or load-failed layout is showing, so a list already on
        // screen is left alone.
        if(networkUnavailableLayout.getVisibility() == View.VISIBLE){
            networkUnavailableLayout.setVisibility(View.GONE);
            firstLoadData();
        }
    }

    /**
     * 断网
     */
    private void onNetworkLost(){

    }

    /**
     * 定时刷新整个数据的线程
     */
    public void initTimeTask() {
        if (refreshTimerTask == null) {
            refreshTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mRefrshAllData = true;
                }
            };
        }

        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }

        if (refreshTimer != null && refreshTimerTask != null) {
            // Runs at once and then every 15 * 60 * 1000 = 900000 ms, which is every 15 minutes;
            // the task only sets a flag and does no network work itself.
            refreshTimer.schedule(refreshTimerTask, 0, 15 * 60 * 1000);
        }
    }

    private void initDefaults() {
        initExtras();
    }

    private void initExtras() {
    }

    private void initSwipeRefresh() {
        mRefrshAllData = true;
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                noMoreData = false;
                pullToRefreshData(mRefrshAllData);
            }
        });

        // Posted to the view's queue so the first load runs after onCreateView has returned and
        // the layout is in place.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                firstLoadData();
            }
        });

    }

    public void initRecyclerView() {
        networkUnavailableLayout = (RelativeLayout)mView.findViewById(R.id.weibo_network_unavailable);
        networkUnavailableIcon = (ImageView)mView.findViewById(R.id.weibo_network_unavailable_iv);
        networkUnavailableText = (TextView)mView.findViewById(R.id.weibo_network_unavailable_tv);

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.weiboRecyclerView);

        statusList = new ArrayList<>();

        mAdapter = new WeiboAdapter(statusList, mContext);
        // List changes are notified on wrapperAdapter, since that is the adapter the RecyclerView
        // holds.
        wrapperAdapter = new EndlessWrapperAdapter(mAdapter);

        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(wrapperAdapter);

        // Skipped when mFirstLoad is false, that is, after onDestroyView and before the next
        // onAttach.
        if (mFirstLoad) {
            mRecyclerView.addItemDecoration(new ItemSpacingDecoration((int) mContext.getResources().getDimension(R.dimen.weiboitem_space)));
        }
    }

    /**
     * A cached page wins over the network: if "disk_cache_weibo" holds a string, it is parsed and
     * shown with no request. Without a cache, it shows the no-network layout (which retries this
     * method on tap) when offline, or calls refreshAllData when online.
     */
    public void firstLoadData() {
        if(networkUnavailableLayout.getVisibility() == View.VISIBLE){
            networkUnavailableLayout.setVisibility(View.GONE);
        }

        if(diskCache != null){
            String diskCacheWeibo = diskCache.getAsString("disk_cache_weibo");

            if(diskCacheWeibo != null){
                statusList = StatusList.parse(diskCacheWeibo).statusList;
                updateList();
            } else{
                if(!NetworkUtils.isNetworkAvailable()){
                    networkUnavailableIcon.setImageResource(R.drawable.wifi);
                    networkUnavailableText.setText("无网络连接");
                    networkUnavailableLayout.setVisibility(View.VISIBLE);
                    networkUnavailableLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstLoadData();
                        }
                    });
                } else{
                    refreshAllData();
                }
            }
        }
    }

    public void pullToRefreshData(boolean bRefreshAll) {
        refreshAllData();
    }

    /**
     * Example: after a refresh currentPage is 1, so this asks for page 2 with 20 items. On an
     * error response, a failure or an exception, it drops back to 1 and the footer shows
     * NetWorkError with retryClickListener, whose tap asks for page 2 again.
     */
    public void requestMoreData() {
        currentPage++;
        ApiFactory.getApiServiceOfWeibo().getWeiboContent(currentPage, 20, 0).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String json = response.body().string();
                        if (!TextUtils.isEmpty(json)) {
                            loadMoreData(json);
                        } else {
                            // An empty body marks the end.
                            noMoreData = true;
                            FooterViewHelper.setFooterViewState(mRecyclerView, WeiboListLoadingFooter.FooterState.TheEnd);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast("加载失败，请重试");
                        FooterViewHelper.setFooterViewState(mActivity, mRecyclerView, 0, WeiboListLoadingFooter.FooterState.NetWorkError, retryClickListener);
                        currentPage--;
                    }
                } else {
                    ToastUtils.showToast("加载失败，请重试");
                    FooterViewHelper.setFooterViewState(mActivity, mRecyclerView, 0, WeiboListLoadingFooter.FooterState.NetWorkError, retryClickListener);
                    currentPage--;
                }
                // Clears the spinner for every outcome of the response branch.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtils.showToast("加载失败，请重试");
                FooterViewHelper.setFooterViewState(mActivity, mRecyclerView, 0, WeiboListLoadingFooter.FooterState.NetWorkError, retryClickListener);
                currentPage--;
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * With more than one status, index 0 is dropped before the rest is appended, so a page of 20
     * adds 19. A null or empty list ends the feed with TheEnd; a lone status ends it with the
     * footer left Normal.
     */
    public void loadMoreData(String response) {
        StatusList moreList = StatusList.parse(response);
        ArrayList<Status> moreStatusList = moreList.statusList;
        if (moreStatusList == null || moreStatusList.isEmpty()) {
            noMoreData = true;
            FooterViewHelper.setFooterViewState(mRecyclerView, WeiboListLoadingFooter.FooterState.TheEnd);
        } else if (moreStatusList != null && moreStatusList.size() == 1 && moreStatusList.get(0).id.equals(statusList.get(statusList.size() - 1).id)) {
            noMoreData = true;
            FooterViewHelper.setFooterViewState(mActivity, mRecyclerView, statusList.size(), WeiboListLoadingFooter.FooterState.Normal, null);
        } else if (moreStatusList.size() > 1) {
            // The page's first status is the one that overlaps the list's current last item, so it
            // is removed before appending.
            moreStatusList.remove(0);
            statusList.addAll(moreStatusList);
            wrapperAdapter.notifyDataSetChanged();
            FooterViewHelper.setFooterViewState(mRecyclerView, WeiboListLoadingFooter.FooterState.Normal);
        } else {
            // A page with a single status holds only its repeat, so the feed has ended.
            noMoreData = true;
            FooterViewHelper.setFooterViewState(mActivity, mRecyclerView, statusList.size(), WeiboListLoadingFooter.FooterState.Normal, null);
        }
    }

    /**
     * Attaches the next-page scroll listener, so paging starts only once a list has been shown,
     * then hands the current statusList to the adapter.
     */
    public void updateList() {
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mAdapter.setData(statusList);
        wrapperAdapter.notifyDataSetChanged();
    }

    public void getlatestWeiBo() {
    }

    /**
     * 加载全部数据
     */
    public void refreshAllData() {

        mSwipeRefreshLayout.setRefreshing(true);

        // Page numbering restarts, so the next scroll load asks for page 2.
        currentPage = 1;
        ApiFactory.getApiServiceOfWeibo().getWeiboContent(currentPage, 20, 0).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String json = response.body().string();

                        if (!TextUtils.isEmpty(json)) {
                            if(diskCache != null){
                                // Only the raw page-one JSON is cached, so a later firstLoadData
                                // restores just the first page.
                                diskCache.put("disk_cache_weibo", json);
                            }

                            StatusList weibo = StatusList.parse(json);
                            if (weibo != null) {
                                // Replaces the list rather than appending, which drops any pages
                                // loaded by scrolling.
                                statusList = weibo.statusList;
                                updateList();
                            }

                        } else {
                            showLoadError();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        showLoadError();
                    }
                } else {
                    showLoadError();
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showLoadError();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // Cleared as soon as the request is queued, not when it succeeds.
        mRefrshAllData = false;
    }

    /**
     * With nothing on screen, the full-page retry layout is shown; with items already listed, only
     * a toast appears and the list stays.
     */
    private void showLoadError(){
        if(statusList == null || statusList.size() == 0){
            networkUnavailableIcon.setImageResource(R.drawable.loading_failed_icon);
            networkUnavailableText.setText("加载失败，点击重试");
            networkUnavailableLayout.setVisibility(View.VISIBLE);
            networkUnavailableLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstLoadData();
                }
            });
        } else{
            ToastUtils.showToast("加载失败，请重试");
        }
    }

    public void scrollToTop(boolean bRefresh) {
        mRecyclerView.scrollToPosition(0);

        if (bRefresh) {
            // Posted so the refresh starts after the jump to position 0 has been handled.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshData(false);
                }
            });
        }
    }


    private class ConnectivityReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent == null){
                return;
            }

            String action = intent.getAction();

            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
                ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                // A network that is still coming up counts as connected.
                boolean networkConnected = info != null && info.isConnectedOrConnecting();

                if(networkConnected){
                    if(!isFirstConnectivityEvent){
                        onNetworkRestored();
                    }
                } else{
                    if(!isFirstConnectivityEvent){
                        onNetworkLost();
                    }
                }

                // Cleared after the first matching broadcast, whether it reported connected or
                // not.
                isFirstConnectivityEvent = false;
            }
        }

    }


    public EndlessScrollListener mOnScrollListener = new EndlessScrollListener() {


        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);


            // A request already in flight (footer in Loading), a known end, or no list yet each
            // block a new page request.
            if (FooterViewHelper.getFooterViewState(mRecyclerView) != WeiboListLoadingFooter.FooterState.Loading && !noMoreData && statusList != null) {
                // The footer is set to Loading before the request, which is what the guard above
                // checks on later scroll events.
                FooterViewHelper.setFooterViewState(mActivity, mRecyclerView, statusList.size(), WeiboListLoadingFooter.FooterState.Loading, null);
                requestMoreData();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            super.onScrollStateChanged(recyclerView, scrollState);

            // Image loading pauses while the user drags and resumes at rest; SETTLING leaves it as
            // it was.
            switch (scrollState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    ImageLoader.getInstance().resume();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    ImageLoader.getInstance().pause();
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        cancelRefreshTasks();
    }

    /**
     * Both fields are nulled after cancelling, so initTimeTask builds new ones on the next resume.
     */
    private void cancelRefreshTasks(){
        if(refreshTimer != null){
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if(refreshTimerTask != null){
            refreshTimerTask.cancel();
            refreshTimerTask = null;
        }

    }

    private class RetryClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Goes back through requestMoreData, which advances currentPage again after the failed
            // call stepped it back.
            requestMoreData();
        }
    }

}
