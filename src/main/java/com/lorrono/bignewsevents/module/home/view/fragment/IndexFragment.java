/*
 * Fills one RecyclerView that swaps between two adapters: HomeListAdapter for the sections and
 * IndexAllAdapter for a "more" list. loadHome asks for banners and home data in parallel, and
 * showHome flattens the home answer into title, video and more rows. seeMore stores the chosen
 * more row in moreData; the scroll listener, the request callbacks and onBackPressed treat
 * non-null moreData as "the more list is showing". currentPage, totalPages and loadingMore belong
 * to the more list only.
 */
package com.lorrono.bignewsevents.module.home.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.base.BaseToolBarFragment;
import com.lorrono.bignewsevents.entity.BZEpisode;
import com.lorrono.bignewsevents.entity.Home;
import com.lorrono.bignewsevents.entity.HomeListData;
import com.lorrono.bignewsevents.entity.bean.BannerBean;
import com.lorrono.bignewsevents.entity.bean.HomeBean;
import com.lorrono.bignewsevents.entity.bean.VideoBean;
import com.lorrono.bignewsevents.module.common.view.activity.CommonActivity;
import com.lorrono.bignewsevents.module.data.view.activity.DetailAnalyzeActivity;
import com.lorrono.bignewsevents.module.home.view.adapter.HomeListAdapter;
import com.lorrono.bignewsevents.module.home.view.adapter.IndexAllAdapter;
import com.lorrono.bignewsevents.module.home.view.adapter.IndexHeaderPagerAdapter;
import com.lorrono.bignewsevents.module.video.view.activity.VideoActivity;
import com.lorrono.bignewsevents.utils.DisplayUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.StatisticsUtil;
import com.lorrono.bignewsevents.view.MSGView;
import com.lorrono.bignewsevents.view.indicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home tab: the banner pager above the home sections (hot videos, then each series), each section
 * ending in a "more" row. "More" swaps the list for that section's videos, paged with
 * IndexAllAdapter; back returns to the sections.
 */
public class IndexFragment extends BaseToolBarFragment implements HomeListAdapter.OnHomeItemClickListener,
        IndexAllAdapter.ItemClickListener, IndexHeaderPagerAdapter.IndexHeaderClickListener {
    /**
     * Videos asked for per page of the more list.
     */
    private static final int PER_PAGE = 10;
    /**
     * Stored on each more row and tested in loadMorePage to pick the request.
     */
    public static final String MORE_TYPE_HOT = "hot";
    public static final String MORE_TYPE_SERIES = "series";

    private RecyclerView recyclerView;
    private MSGView msgView;
    private IndexHeaderPagerAdapter headerAdapter;
    /**
     * Kept so indexHeaderClick can map a tapped banner position to its URL and title.
     */
    private List<BannerBean> banners = new ArrayList<>();
    private IconPageIndicator indicator;
    /**
     * The same list instance given to homeAdapter; showHome refills it in place and notifies.
     */
    private List<HomeListData> homeData = new ArrayList<>();
    private HomeListAdapter homeAdapter;

    private IndexAllAdapter allAdapter;
    private TextView moreTitleView;
    private HomeListData moreData;
    private int currentPage = 1;
    private int totalPages;
    /**
     * True while a more-list page request is in flight; blocks further scroll loads.
     */
    private boolean loadingMore;
    private int lastVisiblePosition;

    @Override
    public boolean needBaseTooBar() {
        return true;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index, container, false);
    }

    @Override
    public void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.index_rv);
        msgView = (MSGView) view.findViewById(R.id.index_msg_view);
        msgView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHome();
            }
        });

        // Inflated against the list for layout params but not attached; homeAdapter places it.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.index_header, recyclerView, false);
        ViewPager bannerPager = (ViewPager) header.findViewById(R.id.index_header_vp);
        indicator = (IconPageIndicator) header.findViewById(R.id.index_header_indicator);
        headerAdapter = new IndexHeaderPagerAdapter(getActivity());
        headerAdapter.setIndexHeaderClickListener(this);
        bannerPager.setAdapter(headerAdapter);
        indicator.setViewPager(bannerPager);

        homeAdapter = new HomeListAdapter(homeData);
        homeAdapter.setHeaderView(header);
        homeAdapter.setIndexAdapterItemClickListener(this);
        recyclerView.setAdapter(homeAdapter);
        recyclerView.addOnScrollListener(scrollListener);

        // Header of the more list; its text is set each time seeMore runs.
        moreTitleView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_vedio_title, recyclerView, false);
        allAdapter = new IndexAllAdapter();
        allAdapter.setHeaderView(moreTitleView);
        allAdapter.setIndexAllAdapterItemClickLisenter(this);

        // The first load runs on every view creation.
        loadHome();
    }

    @Override
    public void initToolBar() {
        // The home tab has no back arrow.
        toolbar.setNavigationIcon(null);
        toolbar.setTitleInCenter(getString(R.string.app_name));
        // The search entry: opens the search screen.
        toolbar.setRightImage(getResources().getDrawable(R.drawable.home_search_icon),
                DisplayUtils.dip2Px(activity, 22), DisplayUtils.dip2Px(activity, 22));
        toolbar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CommonActivity.class);
                intent.putExtra("fragment_code", 5);
                startActivity(intent);
            }
        });
    }

    private void loadHome() {
        // Shown on every call, including the retry from the error view.
        msgView.showLoading();
        ApiFactory.getApiService().getBanners().enqueue(new Callback<List<BannerBean>>() {
            @Override
            public void onResponse(Call<List<BannerBean>> call, Response<List<BannerBean>> response) {
                // Banner answers are used only when successful and while attached; failures are
                // ignored and the home list still loads.
                if (response.isSuccessful() && isAdded()) {
                    banners = response.body();
                    headerAdapter.setBannerData(response.body());
                    indicator.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<BannerBean>> call, Throwable t) {
            }
        });
        ApiFactory.getApiService().getHome().enqueue(new Callback<Home>() {
            @Override
            public void onResponse(Call<Home> call, Response<Home> response) {
                // Late answers after the fragment left its activity are dropped.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    showHome(response.body().getHome());
                } else {
                    showHomeError();
                }
            }

            @Override
            public void onFailure(Call<Home> call, Throwable t) {
                if (isAdded()) {
                    showHomeError();
                }
            }
        });
    }

    private void showHome(HomeBean home) {
        msgView.dismiss();
        // Cleared first so a reload does not add the sections twice.
        homeData.clear();
        // The hot section has no series, so its series id is 0.
        addSection(getString(R.string.hot_videos), home.getHot_posters(), MORE_TYPE_HOT, 0);
        for (HomeBean.SeriesPostersBean series : home.getHot_series_posters()) {
            addSection(series.getTitle(), series.getPosters(), MORE_TYPE_SERIES, series.getId());
        }
        homeAdapter.notifyDataSetChanged();
        // Footer 3 follows the sections.
        homeAdapter.updateFooterView(3);
    }

    private void addSection(String title, List<VideoBean> videos, String moreType, int seriesId) {
        // Each section becomes one title row, one row per video and one more row; e.g. 3 videos
        // give 5 rows.
        HomeListData titleRow = new HomeListData();
        titleRow.setItemType(HomeListAdapter.TYPE_VEDIO_TITLE);
        titleRow.setTitleText(title);
        homeData.add(titleRow);
        for (VideoBean video : videos) {
            HomeListData videoRow = new HomeListData();
            videoRow.setItemType(HomeListAdapter.TYPE_VEDIO);
            videoRow.setVideoBean(video);
            homeData.add(videoRow);
        }
        HomeListData moreRow = new HomeListData();
        moreRow.setItemType(HomeListAdapter.TYPE_VEDIO_MORE);
        moreRow.setMoreType(moreType);
        moreRow.setSeries_id(seriesId);
        moreRow.setMoreTitle(title);
        homeData.add(moreRow);
    }

    private void showHomeError() {
        // With a network the server failed and the error view offers retry; without one the
        // no-network view shows and the list footer becomes 6.
        if (NetworkUtils.isNetworkAvailable()) {
            msgView.showError();
        } else {
            msgView.showNoNetwork();
            homeAdapter.updateFooterView(6);
        }
    }

    /**
     * Loads one page of the section opened with "more": all videos for the hot section, the
     * series' episodes for a series section.
     */
    private void loadMorePage(final int page) {
        // Set before the request so the scroll listener cannot start a second one; both callbacks
        // clear it before any other check.
        loadingMore = true;
        // A series section asks the id-based service with the stored series id; the hot section
        // asks for all videos.
        Call<BZEpisode> call = MORE_TYPE_SERIES.equals(moreData.getMoreType())
                ? ApiFactory.getApiServiceById().getEpisodeData(moreData.getSeries_id(), page, PER_PAGE)
                : ApiFactory.getApiService().getVideos(page, PER_PAGE);
        call.enqueue(new Callback<BZEpisode>() {
            @Override
            public void onResponse(Call<BZEpisode> call, Response<BZEpisode> response) {
                loadingMore = false;
                // moreData null means back was pressed meanwhile, so the answer no longer has a
                // list to fill.
                if (!isAdded() || moreData == null) {
                    return;
                }
                if (!response.isSuccessful()) {
                    allAdapter.updateFooterView(5);
                    return;
                }
                BZEpisode episode = response.body();
                // Paging state comes from the response meta.
                totalPages = episode.getMeta().getTotal_pages();
                currentPage = episode.getMeta().getCurrent_page();
                // Page 1 goes through addDatas, like seeMore's empty reset; later pages go through
                // addNextDatas.
                if (page == 1) {
                    allAdapter.addDatas(episode.getVideos());
                } else {
                    allAdapter.addNextDatas(episode.getVideos());
                }
                // Footer 0 while pages remain, 1 on the last; e.g. page 2 of 5 gives 0.
                allAdapter.updateFooterView(currentPage < totalPages ? 0 : 1);
            }

            @Override
            public void onFailure(Call<BZEpisode> call, Throwable t) {
                loadingMore = false;
                if (isAdded() && moreData != null) {
                    // Footer 5 when a network is up, 6 when none is.
                    allAdapter.updateFooterView(NetworkUtils.isNetworkAvailable() ? 5 : 6);
                }
            }
        });
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only the "more" list pages: when scrolling stops on its footer, the next page loads.
            if (moreData == null || loadingMore || RecyclerView.SCROLL_STATE_IDLE != newState
                    || lastVisiblePosition + 1 != allAdapter.getItemCount()) {
                return;
            }
            // The footer changes after this callback: the list may still be inside its scroll pass.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // e.g. page 1 of 4 loads page 2; at the last page the footer shows 1, or 6
                    // with no network.
                    if (currentPage < totalPages) {
                        allAdapter.updateFooterView(0);
                        loadMorePage(currentPage + 1);
                    } else if (NetworkUtils.isNetworkAvailable()) {
                        allAdapter.updateFooterView(1);
                    } else {
                        allAdapter.updateFooterView(6);
                    }
                }
            });
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Recorded for the idle check; the cast needs the LinearLayoutManager from the layout.
            lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }
    };

    @Override
    public void goToPlay(int position) {
        // Positions run one ahead of homeData indexes, matching the header set on homeAdapter; the
        // same shift is used by seeMore and goShowAnalyze.
        goToPlay(homeData.get(position - 1).getVideoBean());
    }

    /**
     * Opens the video in VideoActivity, as the search and detail screens do.
     */
    @Override
    public void goToPlay(VideoBean video) {
        // Each play is counted by title before the player opens.
        StatisticsUtil.videoPlay(video.getTitle());
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("play_video", video);
        startActivity(intent);
    }

    @Override
    public void seeMore(int position) {
        // The tapped more row becomes moreData, carrying its type, series id and title.
        moreData = homeData.get(position - 1);
        moreTitleView.setText(moreData.getMoreTitle());
        // The more list is emptied before page 1 arrives, so an earlier section's videos do not
        // show.
        allAdapter.addDatas(new ArrayList<VideoBean>());
        allAdapter.updateFooterView(0);
        recyclerView.setAdapter(allAdapter);
        // Paging starts over; totalPages stays 0 until page 1 answers.
        currentPage = 1;
        totalPages = 0;
        loadMorePage(1);
    }

    @Override
    public void goShowAnalyze(int position) {
        Intent intent = new Intent(activity, DetailAnalyzeActivity.class);
        intent.putExtra("play_video", homeData.get(position - 1).getVideoBean());
        startActivity(intent);
    }

    /**
     * Opens the banner's page in the in-app web screen.
     */
    @Override
    public void indexHeaderClick(int position) {
        Intent intent = new Intent(activity, CommonActivity.class);
        intent.putExtra("fragment_code", 4);
        // The position indexes banners, the list from the last successful banner answer.
        intent.putExtra("web_url", banners.get(position).getUrl());
        intent.putExtra("web_title", banners.get(position).getTitle());
        startActivity(intent);
    }

    @Override
    public boolean onBackPressed() {
        // In the more list, back returns to the sections and consumes the press; clearing moreData
        // also stops scroll paging and makes late answers get dropped.
        if (moreData != null) {
            moreData = null;
            recyclerView.setAdapter(homeAdapter);
            return true;
        }
        return false;
    }

    /**
     * Base class hooks left empty.
     */
    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onNetworkConnected() {
    }

    @Override
    public void onNetworkDisconnected() {
    }

    @Override
    public void onAddAction(IntentFilter intentFilter) {
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
    }
}
