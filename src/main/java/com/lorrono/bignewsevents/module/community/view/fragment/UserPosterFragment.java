/*
 * Shows one user's posts as a paged, pull-to-refresh list. initView builds the views and asks
 * UserPostPresenter for page 1. The presenter answers through showPosterData, showPosterDataError
 * or showNetwokError, which stop the spinner and update the shared posters list that
 * PosterAdapter2 renders. The scroll listener asks for the next page when the list has been
 * scrolled to its end, using currentPage, totalPages and loadingMore as shared paging state. Taps
 * on posts, images, groups and avatars open other activities.
 */
package com.lorrono.bignewsevents.module.community.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseToolBarFragment;
import com.lorrono.bignewsevents.entity.bean.PostBean;
import com.lorrono.bignewsevents.module.community.presenter.UserPostContract;
import com.lorrono.bignewsevents.module.community.presenter.UserPostPresenter;
import com.lorrono.bignewsevents.module.community.view.UserPostView;
import com.lorrono.bignewsevents.module.community.view.activity.GroupDetailActivity;
import com.lorrono.bignewsevents.module.community.view.activity.PosterActivity;
import com.lorrono.bignewsevents.module.community.view.adapter.PosterAdapter2;
import com.lorrono.bignewsevents.module.self.view.activity.UserActivity;
import com.lorrono.bignewsevents.module.weibo.view.imagedetaillist.ImageDetailsActivity;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.StatisticsUtil;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.view.MSGView;
import com.lorrono.bignewsevents.view.recyclerview.decoration.RecyclerDividerDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Desc : 某一个用户的帖子
 */
public class UserPosterFragment extends BaseToolBarFragment implements SwipeRefreshLayout.OnRefreshListener,
        PosterAdapter2.PosterClickListener, UserPostView {
    private LinearLayout noDataLayout;
    private TextView noDataText;
    //data
    private int currentPage, totalPages;
    private MSGView msgView;
    private PosterAdapter2 posterAdapter;
    private UserPostContract presenter;
    private RecyclerView posterRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    private int userId;
    private String userName;
    /**
     * The same list instance is handed to PosterAdapter2, so it is changed in place and followed
     * by notifyDataSetChanged rather than replaced.
     */
    private List<PostBean.PostsBean> posters = new ArrayList<>();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_list, container, false);
    }


    /**
     * initView reads the arguments back under the same "user_id" and "user_name" keys, so the keys
     * must match in both places.
     */
    public static UserPosterFragment newInstance(int userId, String userName) {
        UserPosterFragment fragment = new UserPosterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", userId);
        bundle.putString("user_name", userName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(View view) {
        // The presenter is created first because both the error-view click and the first load at
        // the end of this method call it.
        presenter = new UserPostPresenter(this);
        userId = getArguments().getInt("user_id");
        userName = getArguments().getString("user_name");
        currentPage = 1;
        // The title names the posts as the viewer's own only when someone is logged in and their
        // profile id equals userId; in every other case it uses the third-person title.
        if (null != MyApplication.g_user) {
            if (MyApplication.g_user.getProfile().getId() == userId) {
                toolbar.setTitleInCenter("我的帖子");
            } else {
                toolbar.setTitleInCenter("Ta的帖子");
            }
        } else {
            toolbar.setTitleInCenter("Ta的帖子");
        }
        noDataLayout = (LinearLayout) view.findViewById(R.id.post_list_no_data_ll);
        noDataText = (TextView) view.findViewById(R.id.post_list_no_data_tv);
        posterRecyclerView = (RecyclerView) view.findViewById(R.id.user_poster_rv);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.user_poster_spl);
        msgView = (MSGView) view.findViewById(R.id.msg_view);
        msgView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = 1;
                presenter.loadingUserPost(true, userId, currentPage);
            }
        });
        posterRecyclerView.setLayoutManager(new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false));
        refreshLayout.setOnRefreshListener(this);
        // The spinner stays on until one of the result callbacks turns it off.
        refreshLayout.setRefreshing(true);
        posterRecyclerView.addItemDecoration(new RecyclerDividerDecoration(activity, LinearLayoutManager.VERTICAL, R.drawable.poster_list_divider));
        posterRecyclerView.setHasFixedSize(true);
        posterRecyclerView.addOnScrollListener(scrollListener);
        posterAdapter = new PosterAdapter2(posters);
        posterAdapter.setPosterAdapterImgClickListner(this);
        posterRecyclerView.setAdapter(posterAdapter);
        // The first load passes isRefresh false, so showPosterData goes through its page-1 branch,
        // which can switch to the no-data layout when the user has no posts.
        presenter.loadingUserPost(false, userId, currentPage);
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public boolean needBaseTooBar() {
        return true;
    }


    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onNetworkDisconnected() {
        // networkUnavailable is the base class flag; here it records that a reload is due once the
        // connection returns.
        networkUnavailable = true;
    }

    @Override
    public void onNetworkConnected() {
        LogUtils.e("isFirstLoaidng", "...." + networkUnavailable);
        // Only a connection that returns after a recorded disconnect reloads page 1 as a refresh;
        // clearing the flag makes later connect events do nothing.
        if (networkUnavailable) {
            currentPage = 1;
            presenter.loadingUserPost(true, userId, currentPage);
            networkUnavailable = false;
        }
    }

    @Override
    public void onAddAction(IntentFilter filter) {

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    @Override
    public void showLoading() {
        // Only tells the user when the device is offline; refreshLayout drives the spinner itself.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast("网络连接失败");
        }
    }

    @Override
    public void showPosterData(boolean isRefresh, PostBean postBean, int loaidngInfo) {
        refreshLayout.setRefreshing(false);
        // Clearing loadingMore lets the scroll listener ask for the following page again.
        loadingMore = false;
        msgView.dismiss();
        // Paging state is taken from the response, not from the page that was asked for. For
        // example, meta with current_page 3 and total_pages 3 sets the footer to state 1, the same
        // state the scroll listener shows when no page is left.
        totalPages = postBean.getMeta().getTotal_pages();
        currentPage = postBean.getMeta().getCurrent_page();
        if (totalPages == currentPage) {
            posterAdapter.updateFooterView(1);
        }
        // A refresh replaces the whole list with the returned page and leaves the layout
        // visibility as it is.
        if (isRefresh) {
            posters.clear();
            posters.addAll(postBean.getPosts());
            posterAdapter.notifyDataSetChanged();
            return;
        }
        // Pages after the first are appended to what is already shown.
        if (currentPage > 1) {
            posters.addAll(postBean.getPosts());
            posterAdapter.notifyDataSetChanged();
        } else {
            // On a first, non-refresh load, an empty or missing posts list hides the list and
            // shows the no-data layout. Its text depends on whether the viewer is the listed user.
            if (null != postBean.getPosts() && postBean.getPosts().size() > 0) {
                refreshLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                posters.addAll(postBean.getPosts());
                posterAdapter.notifyDataSetChanged();
            } else {
                refreshLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                if (null != MyApplication.g_user) {
                    if (MyApplication.g_user.getProfile().getId() == userId) {
                        noDataText.setText("你还没有发表过任何帖子");
                    } else {
                        noDataText.setText("TA还没有发表过任何帖子");
                    }
                } else {
                    noDataText.setText("TA还没有发表过任何帖子");
                }
            }
        }
    }

    @Override
    public void showPosterDataError(int loadingInfo, ResponseBody responseBody) {
        refreshLayout.setRefreshing(false);
        // A failed next page is asked for again on the next scroll.
        if (loadingMore) currentPage--;
        loadingMore = false;
        // loadingInfo 1 shows the full-screen error view; any other value only sets the footer to
        // state 5.
        if (loadingInfo == 1) {
            msgView.showError();
        } else {
            posterAdapter.updateFooterView(5);
        }
    }

    @Override
    public void showNetwokError() {
        refreshLayout.setRefreshing(false);
        // A failed next page is asked for again on the next scroll.
        if (loadingMore) currentPage--;
        loadingMore = false;
        // With nothing on screen the full-screen no-network view is shown; when posts are already
        // listed only the footer changes, to state 6.
        if (posters.size() <= 0) {
            msgView.showNoNetwork();
        } else {
            if (posterAdapter != null) {
                posterAdapter.updateFooterView(6);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always goes back to page 1 and replaces the list.
        currentPage = 1;
        presenter.loadingUserPost(true, userId, currentPage);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // lastVisiblePosition comes from onScrolled. The check above 3 keeps a list of four or
            // fewer items from paging, and loadingMore stops a second request from starting while
            // one is still pending.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 最后一个可见条目的Position大于3，且已滑到最后一个条目
                if (!loadingMore && lastVisiblePosition > 3 && lastVisiblePosition + 1 == posterAdapter.getItemCount()) {
                    // 是否需要加载下一页
                    if (currentPage < totalPages) {
                        // Example: after page 2 of 5, currentPage becomes 3 and loadingMore stays
                        // true until a callback clears it; showPosterData then resets currentPage
                        // from the response.
                        posterAdapter.updateFooterView(0);
                        // 获取下一页
                        currentPage++;
                        loadingMore = true;
                        presenter.loadingUserPost(false, userId, currentPage);
                    } else {
                        // With no page left, the footer shows state 1 when online and state 6, the
                        // same state as a network error, when offline.
                        if (NetworkUtils.isNetworkAvailable()) {
                            posterAdapter.updateFooterView(1);
                        } else {
                            posterAdapter.updateFooterView(6);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 最后一个可见条目的Position
            lastVisiblePosition = ((LinearLayoutManager) posterRecyclerView
                    .getLayoutManager()).findLastVisibleItemPosition();
        }
    };
    private int lastVisiblePosition;
    private boolean loadingMore;
    /**
     * Reused for each image click and cleared before it is filled.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    @Override
    public void onPosterImgClick(String imgUrl, int position) {
        imageUrls.clear();
        // imgUrl holds several addresses joined by a full-width comma, and each piece becomes one
        // entry; position picks the entry the detail screen opens on, so "a，b，c" with position 1
        // opens on b.
        String[] urls = imgUrl.split("，");
        for (int i = 0; i < urls.length; i++) {
            imageUrls.add(urls[i]);
        }
        Intent intent = new Intent(activity, ImageDetailsActivity.class);
        intent.putExtra("imagelist_url", imageUrls);
        intent.putExtra("image_position", position);
        activity.overridePendingTransition(R.anim.zoom_in, 0);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.zoom_in, 0);
    }

    @Override
    public void onLikeIconClick(PostBean.PostsBean likePoster) {

    }

    @Override
    public void onPosterItemClick(PostBean.PostsBean clickPoster) {
        StatisticsUtil.clickPoster("");
        Intent posterIntent = new Intent(activity, PosterActivity.class);
        posterIntent.putExtra("fragment_code", 9);
        posterIntent.putExtra("poster_id", clickPoster.getId());
        // Started from the host activity with request code 1000, so the result goes to the
        // activity's onActivityResult rather than this fragment's; the intent carries
        // fragment_code 9 and the post id.
        activity.startActivityForResult(posterIntent, 1000);
    }

    @Override
    public void onPosterGroupClick(PostBean.PostsBean posterData) {
        Intent detailIntent = new Intent(activity, GroupDetailActivity.class);
        detailIntent.putExtra("selected_group", posterData.getGroup());
        // Started through the fragment, so the result for request code 1002 comes back to this
        // fragment's onActivityResult.
        startActivityForResult(detailIntent, 1002);
    }

    @Override
    public void onFootTipClick() {
        // Asks again for currentPage as it stands, as a non-refresh load, and leaves loadingMore
        // unchanged.
        presenter.loadingUserPost(false, userId, currentPage);
    }

    @Override
    public void onUserAvatarClick(int user_id, String user_name) {
        // Opens the tapped author's profile using the same user_id and user_name extra keys that
        // newInstance uses.
        Intent intent = new Intent(activity, UserActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("user_name", user_name);
        activity.startActivity(intent);
    }
}
