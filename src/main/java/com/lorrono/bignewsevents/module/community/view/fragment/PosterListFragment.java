/*
 * Lists the posts of one group, either all of them or the popular ones depending on pagerIndex,
 * fetching 30 per page through the presenter. The presenter answers through showPosterList or
 * showPopularPosts, which replace the list for page 1 and append for later pages. currentPage and
 * totalPages are shared between the scroll listener, which requests the next page when the list is
 * scrolled to its end, and those result handlers. The host activity must implement
 * LoadingCallback, because loading state and group refreshes are delegated to it. Taps open the
 * image viewer, the post detail or a user page. Like and unlike requests remember the item
 * position until their result arrives.
 */
package com.lorrono.bignewsevents.module.community.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseFragment;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.StatisticsUtil;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.entity.bean.PostBean;
import com.lorrono.bignewsevents.module.community.presenter.PosterListContract;
import com.lorrono.bignewsevents.module.community.presenter.PosterListPresenter;
import com.lorrono.bignewsevents.module.community.view.PostListView;
import com.lorrono.bignewsevents.module.community.view.activity.PosterActivity;
import com.lorrono.bignewsevents.module.community.view.adapter.PosterAdapter;
import com.lorrono.bignewsevents.module.self.view.activity.SelfActivity;
import com.lorrono.bignewsevents.module.self.view.activity.UserActivity;
import com.lorrono.bignewsevents.module.weibo.view.imagedetaillist.ImageDetailsActivity;

import java.util.ArrayList;

/**
 * 帖子列表界面
 */
public class PosterListFragment extends BaseFragment implements PostListView, PosterAdapter.PosterActionListener {

    /**
     * These values of pagerIndex decide whether loadPostersData or loadPopularPosts is called,
     * both for the first page and for further pages.
     */
    public static final int ALL_POSTER_PAGER = 0;
    public static final int ELITE_POSTER_PAGER = 1;

    private int pagerIndex = 0;
    /**
     * -1 means no group was given. requestFirstPage then only hides loading and makes no request.
     */
    private int groupId = -1;
    private PosterAdapter adapter;
    /**
     * requestFirstPage resets this to 1, and the scroll listener increments it before each further
     * request. The result handlers use it to choose between replacing and appending the data.
     */
    private int currentPage = 1;
    /**
     * Comes from the latest response's meta. It stays 0 until such a response arrives, so no
     * further page is requested before then.
     */
    private int totalPages;
    private boolean loading = false;
    private RecyclerView recyclerView;
    /**
     * Updated on every scroll event and checked when scrolling stops.
     */
    private int lastVisiblePosition;
    private View noNetworkView;
    private TextView noNetworkText;
    private ImageView noNetworkImage;
    /**
     * Set in onAttach and cleared in onDetach. Every use is null-checked, so loading calls after
     * detach do nothing.
     */
    private LoadingCallback callback;
    private PosterListContract presenter;
    /**
     * Reused for every image tap and cleared before it is filled again.
     */
    private ArrayList<String> selectedPictures = new ArrayList<>();
    private PostBean.MetaBean meta;
    /**
     * Each stores the position of the item at the moment its request is sent, so the matching
     * result handler updates that row.
     */
    private int likedPosition, unlikedPosition;

    public static PosterListFragment newInstance(int pagerIndex, int groupId) {
        PosterListFragment fragment = new PosterListFragment();
        Bundle args = new Bundle();
        args.putInt("poster_pager_index", pagerIndex);
        args.putInt("selected_group_id", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onNetworkConnected() {
        // When the connection comes back, the fragment shows loading, asks the host to refresh
        // group info, then reloads the first page.
        showLoading();
        if (callback != null) {
            callback.onRefreshGroupInfo();
        }
        loadIfOnline();
    }

    @Override
    public void onAddAction(IntentFilter intentFilter) {

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onNetworkDisconnected() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("poser list", "oncreate......");
        if (getArguments() != null) {
            pagerIndex = getArguments().getInt("poster_pager_index", 0);
            groupId = getArguments().getInt("selected_group_id");
        }
        // The presenter receives this fragment as its view and reports results back through the
        // PostListView methods below.
        presenter = new PosterListPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poster_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // When offline, nothing is requested here. The first load then waits for
        // onNetworkConnected.
        loadIfOnline();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement LoadingCallback.
        if (context instanceof LoadingCallback) {
            callback = (LoadingCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews(View rootview) {
        noNetworkView = rootview.findViewById(R.id.no_network_view);
        noNetworkText = (TextView) rootview.findViewById(R.id.tv_no_network);
        noNetworkImage = (ImageView) rootview.findViewById(R.id.no_network_iv);
        recyclerView = (RecyclerView) rootview.findViewById(R.id.rv_poster_list);
        recyclerView.addOnScrollListener(scrollListener);
        // The adapter receives this fragment as its action listener, along with pagerIndex.
        adapter = new PosterAdapter(this, pagerIndex);
        recyclerView.setAdapter(adapter);
        noNetworkView.setVisibility(View.GONE);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Loads more only when scrolling has stopped, the last visible index is above 3, and
            // it is the adapter's final item. For example, 12 items with last visible index 11
            // gives 11 + 1 == 12, which triggers a load.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisiblePosition > 3
                    && lastVisiblePosition + 1 == adapter.getItemCount()) {
                if (currentPage < totalPages) {
                    adapter.updateFooterView(0);
                    // The page is incremented before the request, so the response handler sees
                    // currentPage > 1 and appends instead of replacing.
                    currentPage++;
                    switch (pagerIndex) {
                        case ALL_POSTER_PAGER:
                            presenter.loadPostersData(groupId, 30, currentPage);
                            break;
                        case ELITE_POSTER_PAGER:
                            presenter.loadPopularPosts(groupId, 30, currentPage);
                            break;
                    }
                } else {
                    // 根据网络状态更新底部视图
                    if (NetworkUtils.isNetworkAvailable()) {
                        adapter.updateFooterView(1);
                    } else {
                        adapter.updateFooterView(6);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The cast assumes the RecyclerView uses a LinearLayoutManager. Any other manager type
            // would throw here.
            lastVisiblePosition = ((LinearLayoutManager) PosterListFragment.this.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }
    };

    /**
     * When offline, the method does nothing at all: it neither requests data nor shows the
     * no-network view.
     */
    private void loadIfOnline() {
        if (NetworkUtils.isNetworkAvailable()) {
            hideNoNetworkView();
            requestFirstPage();
        }
    }

    private void requestFirstPage() {
        if (groupId == -1) {
            hideLoading();
            LogUtils.e("load_posters", "group id为空");
        } else {
            // Resetting currentPage to 1 makes the next response replace the adapter's data rather
            // than extend it.
            loading = false;
            currentPage = 1;
            switch (pagerIndex) {
                case ALL_POSTER_PAGER:
                    presenter.loadPostersData(groupId, 30, 1);
                    break;
                case ELITE_POSTER_PAGER:
                    presenter.loadPopularPosts(groupId, 30, 1);
                    break;
            }
        }
    }

    private void hideNoNetworkView() {
        noNetworkView.setVisibility(View.GONE);
    }

    /**
     * Lets the host reload from page 1, for example after group info changes.
     */
    public void refresh() {
        requestFirstPage();
    }

    @Override
    public void onPosterImgClick(int tag, int position) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(R.string.toast_network_unavailable);
        } else {
            selectedPictures.clear();
            String imgStr = adapter.getItem(tag).getPictures();
            // Picture URLs are joined with a full-width comma, so "a.jpg，b.jpg" yields two
            // entries. position selects which one the viewer opens on.
            String[] imgs = imgStr.split("，");
            for (int i = 0; i < imgs.length; i++) {
                selectedPictures.add(imgs[i]);
            }
            Intent intent = new Intent(activity, ImageDetailsActivity.class);
            intent.putExtra("imagelist_url", selectedPictures);
            intent.putExtra("image_position", position);
            activity.overridePendingTransition(R.anim.zoom_in, 0);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onLikeIconClick(PostBean.PostsBean data, int position) {
        // Without a logged-in user, the like is not sent. SelfActivity opens instead with fragment
        // code 3.
        if (MyApplication.g_user == null) {
            Intent intent = new Intent(activity, SelfActivity.class);
            intent.putExtra("fragment_code", 3);
            startActivity(intent);
        } else {
            // Sends the opposite of the post's current liked state.
            if (data.isLiked()) {
                unlikedPosition = position;
                presenter.unLikedAPoster(data.getId());
            } else {
                likedPosition = position;
                presenter.likeAPoster(data.getId());
            }
        }
    }

    @Override
    public void onPosterItemClick(PostBean.PostsBean data) {
        // Records the click under a label for the current pager before opening the detail.
        switch (pagerIndex) {
            case ALL_POSTER_PAGER:
                StatisticsUtil.clickPoster("群组全部帖子页");
                break;
            case ELITE_POSTER_PAGER:
                StatisticsUtil.clickPoster("群组精华帖页");
                break;
        }
        Intent intent = new Intent(activity, PosterActivity.class);
        intent.putExtra("fragment_code", 9);
        intent.putExtra("poster_id", data.getId());
        intent.putExtra("FROM_GROUP_DETAIL",true);
        startActivityForResult(intent, 1003);
    }

    @Override
    public void onUserInfoClick(int userId, String userName) {
        Intent intent = new Intent(activity, UserActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        activity.startActivity(intent);
    }

    @Override
    public void showLoading() {
        if (callback != null) {
            callback.onShowLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (callback != null) {
            callback.onHideLoading();
        }
    }

    @Override
    public void showPosterList(PostBean posts) {
        if (posts != null) {
            if (posts.getMeta() != null) {
                totalPages = posts.getMeta().getTotal_pages();
            }
        }
        meta = posts != null ? posts.getMeta() : null;
        noNetworkView.setVisibility(View.GONE);
        if (posts == null || posts.getPosts() == null || posts.getPosts().size()==0) {
            LogUtils.d("load_posters", "未获取到数据");
            adapter.setData(new ArrayList<PostBean.PostsBean>());
            noNetworkView.setVisibility(View.VISIBLE);
            noNetworkText.setText("暂无帖子");
            noNetworkImage.setVisibility(View.GONE);
        } else {
            if (currentPage == 1) {
                adapter.setData(posts.getPosts());
            } else {
                adapter.addData(posts.getPosts());
            }
            if (posts.getPosts().size() == 0) {
                if (currentPage == 1) {
                    adapter.updateFooterView(3);
                } else {
                    adapter.updateFooterView(1);
                }
            } else {
                if (currentPage <= 1) {
                    adapter.updateFooterView(1);
                } else if (currentPage < totalPages) {
                    adapter.updateFooterView(0);
                } else {
                    adapter.updateFooterView(1);
                }
            }
        }
    }

    @Override
    public void showLikeResult(boolean liked) {
        // Only a successful like updates the row. A failed like leaves it unchanged.
        if (liked) {
            LogUtils.d("load_posters", "点赞成功,,,");
            adapter.likePoster(likedPosition);
        }
    }

    @Override
    public void showUnlikedResult(boolean unliked) {
        // Only a successful unlike updates the row.
        if (unliked) {
            LogUtils.d("load_posters", "取消点赞成功,,,");
            adapter.unlikedPoster(unlikedPosition);
        }
    }

    @Override
    public void showPopularPosts(PostBean posts) {
        if (posts != null) {
            if (posts.getMeta() != null) {
                totalPages = posts.getMeta().getTotal_pages();
            }
        }
        meta = posts != null ? posts.getMeta() : null;
        noNetworkView.setVisibility(View.GONE);
        if (posts == null || posts.getPosts() == null || posts.getPosts().size() == 0) {
            LogUtils.d("load_posters", "未获取到数据");
            adapter.setData(new ArrayList<PostBean.PostsBean>());
            noNetworkView.setVisibility(View.VISIBLE);
            noNetworkText.setText("暂无帖子");
            noNetworkImage.setVisibility(View.GONE);
        } else {
            if (currentPage == 1) {
                adapter.setData(posts.getPosts());
            } else {
                adapter.addData(posts.getPosts());
            }
            if (posts.getPosts().size() == 0) {
                if (currentPage == 1) {
                    adapter.updateFooterView(3);
                } else {
                    adapter.updateFooterView(1);
                }
            } else {
                if (currentPage <= 1) {
                    adapter.updateFooterView(1);
                } else if (currentPage < totalPages) {
                    adapter.updateFooterView(0);
                } else {
                    adapter.updateFooterView(1);
                }
            }
        }
    }

    /**
     * Contract the host activity must implement. The fragment calls it to show or hide loading and
     * to refresh group info after reconnecting.
     */
    public interface LoadingCallback {
        void onShowLoading();

        void onHideLoading();

        void onRefreshGroupInfo();
    }
}
