/*
 * Shows a paged list of community posts with pull-to-refresh and loading the next page on scroll.
 * setupViews builds the views, shows the last cached first page from disk, then requests page 1.
 * Results are handled by showPosterData, and failures by showPosterDataError and showNetwokError.
 * currentPage, totalPages and loadingNextPage are shared between the scroll listener and these
 * callbacks: the listener advances the page and sets the flag, showPosterData replaces or appends
 * rows and refreshes the cache, and the error callbacks roll the page back. Clicks from
 * PosterAdapter2 open the image, user, post and group screens.
 */
package com.lorrono.bignewsevents.module.community.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseFragment;
import com.lorrono.bignewsevents.entity.bean.PostBean;
import com.lorrono.bignewsevents.module.community.presenter.PosterDataContract;
import com.lorrono.bignewsevents.module.community.presenter.PosterDataPresenter;
import com.lorrono.bignewsevents.module.community.view.PosterDataView;
import com.lorrono.bignewsevents.module.community.view.activity.GroupDetailActivity;
import com.lorrono.bignewsevents.module.community.view.activity.PosterActivity;
import com.lorrono.bignewsevents.module.community.view.adapter.PosterAdapter2;
import com.lorrono.bignewsevents.module.self.view.activity.UserActivity;
import com.lorrono.bignewsevents.module.weibo.view.imagedetaillist.ImageDetailsActivity;
import com.lorrono.bignewsevents.utils.JsonUtils;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.StatisticsUtil;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.utils.cache.disk.DiskCache;
import com.lorrono.bignewsevents.view.MSGView;
import com.lorrono.bignewsevents.view.recyclerview.decoration.RecyclerDividerDecoration;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class CommunityPosterFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PosterAdapter2.PosterClickListener, PosterDataView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Rows given to PosterAdapter2; showCachedPosts and showPosterData replace its contents before
     * notifying the adapter.
     */
    private List<PostBean.PostsBean> posts = new ArrayList<>();
    private PosterAdapter2 posterAdapter;
    /**
     * Page number the next request uses; starts at 1 and is set from the server's current_page
     * after each success.
     */
    private int currentPage = 1;
    /**
     * Zero until the first success, so paging cannot start early: with currentPage 1 the test 1 <
     * 0 fails and only the footer changes.
     */
    private int totalPages;
    /**
     * Updated on every scroll from the layout manager, and read once scrolling stops.
     */
    private int lastVisiblePosition;
    /**
     * Blocks a second next-page request while one is pending; it is cleared by the success
     * callback and by both error callbacks.
     */
    private boolean loadingNextPage;
    /**
     * Refilled on each image click, so it holds only the URLs of the last clicked post.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private PosterDataContract posterPresenter;
    private MSGView msgView;
    private DiskCache diskCache;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community_poster, container, false);
    }

    public static CommunityPosterFragment newInstance() {
        return new CommunityPosterFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void setupViews(View view) {
        try {
            // Created here rather than in onCreate; if it throws, the field stays null and all
            // caching is skipped.
            diskCache = new DiskCache(MyApplication.g_context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.community_poster_spl);
        recyclerView = (RecyclerView) view.findViewById(R.id.community_poster_rv);
        msgView = (MSGView) view.findViewById(R.id.msg_view);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        refreshLayout.setOnRefreshListener(this);
        // Spinner shows from the start, and the first result or error callback stops it.
        refreshLayout.setRefreshing(true);
        recyclerView.addItemDecoration(new RecyclerDividerDecoration(activity, LinearLayoutManager.VERTICAL, R.drawable.poster_list_divider));
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(scrollListener);

        posterAdapter = new PosterAdapter2(posts);
        posterAdapter.setPosterAdapterImgClickListner(this);
        recyclerView.setAdapter(posterAdapter);
        posterPresenter = new PosterDataPresenter(this);
        // List stays hidden until showCachedPosts or showPosterData has rows to show.
        recyclerView.setVisibility(View.GONE);

        // Retry resets to page 1 so the first load is repeated rather than a later page.
        msgView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = 1;
                posterPresenter.loadingData(false, false, currentPage);
            }
        });
        //请求缓存的数据
        showCachedPosts();
        //去网络加载数据
        posterPresenter.loadingData(false, false, 1);
    }

    /**
     * Runs before the network request, so cached posts appear at once; a later page 1 that has
     * posts clears and replaces them.
     */
    private void showCachedPosts() {
        if (diskCache != null) {
            String s = diskCache.getAsString("disk_cache_poster");
            if (!TextUtils.isEmpty(s)) {
                refreshLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                // The cache holds a whole PostBean as written by showPosterData, but only its rows
                // are restored here; totalPages stays 0 until the server answers.
                PostBean post = JsonUtils.fromJson(s, PostBean.class);
                posts.addAll(post.getPosts());
                posterAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Next page condition: scrolling has stopped, no next page is loading, the last visible item
     * is the adapter's last item, and the position is above 3. For example, with 11 items the last
     * position must be 10.
     * Small lists never trigger paging.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            //滑动停止且滑到底部的时候，加载下一页
            if (RecyclerView.SCROLL_STATE_IDLE == newState && !loadingNextPage && lastVisiblePosition > 3 && lastVisiblePosition + 1 == posterAdapter.getItemCount()) {
                // Example: after page 2 of 5, 2 < 5, so footer state 0 is set and page 3 is
                // requested.
                if (currentPage < totalPages) {
                    posterAdapter.updateFooterView(0);
                    // Moved forward before the request. showPosterData later overwrites
                    // currentPage with the server's current_page; an error callback moves it back.
                    currentPage++;
                    loadingNextPage = true;
                    //尾部刷新
                    posterPresenter.loadingData(false, true, currentPage);
                } else {
                    // On the last page the footer state depends only on connectivity: 1 when
                    // online, 6 when offline.
                    if (NetworkUtils.isNetworkAvailable()) {
                        posterAdapter.updateFooterView(1);
                    } else {
                        posterAdapter.updateFooterView(6);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Tracks the last visible adapter position for the idle check in onScrollStateChanged.
            lastVisiblePosition = ((LinearLayoutManager) CommunityPosterFragment.this.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }
    };

    @Override
    public void onNetworkConnected() {
        //网络可用后的处理...
        LogUtils.e("NetworkReceiver", this + "CommunityPosterFragment");
        // Reloads page 1 with the refresh flag only when networkUnavailable is true, which
        // showPosterData sets after a success.
        if (networkUnavailable) {
            posterPresenter.loadingData(true, false, 1);

        }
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
    public void showLoading() {
        // Only warns when offline; the refresh spinner already serves as the loading indicator.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast("网络连接失败");
        }
    }

    @Override
    public void showPosterData(PostBean postsData, boolean isRefresh, boolean isLoadNextPage) {
        msgView.dismiss();
        networkUnavailable = true;
        loadingNextPage = false;
        recyclerView.setVisibility(View.VISIBLE);
        // Paging state is taken from the server's meta, so the increment made by the scroll
        // listener is replaced by the page the server reports.
        totalPages = postsData.getMeta().getTotal_pages();
        currentPage = postsData.getMeta().getCurrent_page();
        refreshLayout.setRefreshing(false);
        // A next page is appended even when it is empty. A first load or refresh replaces the rows
        // only when it has posts, so an empty page 1 keeps the rows already shown.
        if (isLoadNextPage) {
            //加载下一页
            posterAdapter.addData(postsData.getPosts());
        } else {//第一次加载或者刷新
            if (postsData.getPosts() != null && postsData.getPosts().size() > 0) {
                posts.clear();
                posts.addAll(postsData.getPosts());
                posterAdapter.notifyDataSetChanged();
                if (postsData != null) {
                    // Only a non-empty first page or refresh is cached, and it is stored as the
                    // whole PostBean including meta.
                    String posterString = new Gson().toJson(postsData);
                    if (diskCache != null) {
                        diskCache.put("disk_cache_poster", posterString);
                    }
                }
            }
        }
    }

    @Override
    public void showPosterDataError(ResponseBody errorBody) {
        refreshLayout.setRefreshing(false);
        // On page 1 the error view appears only when there is no cache, and the toast always
        // shows; on later pages only the footer changes, to state 5.
        if (currentPage == 1) {
            if (diskCache == null || TextUtils.isEmpty(diskCache.getAsString("disk_cache_poster"))) {
                msgView.showError();
            }
            ToastUtils.showToast(activity, "服务器异常");
        } else {
            posterAdapter.updateFooterView(5);
        }
        // Undoes the scroll listener's increment. A failed request for page 3 sees currentPage 3
        // above, sets footer state 5, then rolls back to 2 so the same page is asked for again.
        if (loadingNextPage) {
            loadingNextPage = false;
            currentPage--;
        }
    }

    @Override
    public void showNetwokError() {
        refreshLayout.setRefreshing(false);
        // With a cache the rows stay and only footer state 6 is set; without one, current
        // connectivity picks between the error view and the no-network view.
        if (!(diskCache != null && !TextUtils.isEmpty(diskCache.getAsString("disk_cache_poster")))) {
            if (NetworkUtils.isNetworkAvailable()) {
                msgView.showError();
            } else {
                msgView.showNoNetwork();
            }
        } else {
            if (posterAdapter != null) {
                posterAdapter.updateFooterView(6);
            }
        }
        if (loadingNextPage) {
            loadingNextPage = false;
            currentPage--;
        }
    }

    @Override
    public void showSuccess() {

        // Reloads page 1 without the refresh flag.
        posterPresenter.loadingData(false, false, 1);

    }

    @Override
    public void showFailure() {
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always asks for page 1 with the refresh flag set, and the result resets
        // the paging fields.
        posterPresenter.loadingData(true, false, 1);
    }

    @Override
    public void onPosterImgClick(String imageUrlArray, int position) {
        imageUrls.clear();
        // Splits on the full-width comma, so a string without one opens as a single image.
        String[] urls = imageUrlArray.split("，");
        for (int i = 0; i < urls.length; i++) {
            imageUrls.add(urls[i]);
        }
        openImageDetails(imageUrls, position);
    }

    @Override
    public void onLikeIconClick(PostBean.PostsBean posts) {

    }

    @Override
    public void onUserAvatarClick(int id, String userName) {
        //跳转到用户主页
        Intent intent = new Intent(activity, UserActivity.class);
        intent.putExtra("user_id", id);
        intent.putExtra("user_name", userName);
        activity.startActivity(intent);
    }

    @Override
    public void onPosterItemClick(PostBean.PostsBean posts) {
        StatisticsUtil.clickPoster("社区帖子主页");
        Intent intent = new Intent(activity, PosterActivity.class);
        intent.putExtra("fragment_code", 9);
        intent.putExtra("poster_id", posts.getId());
        // Started from the host activity, so the result for request code 1000 goes to the activity
        // rather than to this fragment.
        activity.startActivityForResult(intent, 1000);
    }


    @Override
    public void onPosterGroupClick(PostBean.PostsBean posts) {
        Intent intent = new Intent(activity, GroupDetailActivity.class);
        intent.putExtra("selected_group",posts.getGroup());
        // Started through the fragment, unlike the post screen, with request code 1002.
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onFootTipClick() {

    }

    private void openImageDetails(ArrayList<String> imageUrls, int position) {
        Intent intent = new Intent(activity, ImageDetailsActivity.class);
        intent.putExtra("imagelist_url", imageUrls);
        intent.putExtra("image_position", position);
        activity.startActivity(intent);
        // Replaces the default opening animation with zoom_in for the image viewer.
        activity.overridePendingTransition(R.anim.zoom_in, 0);
    }
}
