/*
 * Runs the play history screen and picks the data source by sign-in state. With a signed-in user
 * it pages records from the server through the presenter, 30 per request; for a guest it reads
 * chunks from a local database into a cached list. Results go to HistoryAdapter. The scroll
 * listener fetches the next chunk or page once the footer row is visible, and the loadingMore flag
 * tells showHistoryData whether to replace the list or append to it. Edit mode, toggled from the
 * toolbar, shows checkboxes and a bottom action bar whose actions are passed to the adapter, which
 * calls deleteHistory back for each removed record.
 */
package com.lorrono.bignewsevents.module.history.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseToolBarFragment;
import com.lorrono.bignewsevents.dao.DaoMaster;
import com.lorrono.bignewsevents.dao.DaoSession;
import com.lorrono.bignewsevents.dao.PlayHistoryDao;
import com.lorrono.bignewsevents.entity.PlayHistories;
import com.lorrono.bignewsevents.entity.bean.MetaBean;
import com.lorrono.bignewsevents.entity.bean.PlayHistoryBean;
import com.lorrono.bignewsevents.module.history.presenter.HistoryPresenter;
import com.lorrono.bignewsevents.module.history.presenter.HistoryPresenterContract;
import com.lorrono.bignewsevents.module.history.view.HistoryView;
import com.lorrono.bignewsevents.module.history.view.adapter.HistoryAdapter;
import com.lorrono.bignewsevents.module.video.view.activity.VideoActivity;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.view.MSGView;
import com.lorrono.bignewsevents.view.bottombar.BottomActionHelper;
import com.lorrono.bignewsevents.view.recyclerview.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseToolBarFragment implements SwipeRefreshLayout.OnRefreshListener
        , HistoryView, HistoryAdapter.HistoryItemListener, BottomActionHelper.BottomActionListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    private MSGView msgView;
    private HistoryPresenterContract presenter;
    private LinearLayout bottomActionView;

    private BottomActionHelper bottomActionBar;

    /**
     * Last visible adapter position, updated on every scroll event and read when scrolling stops.
     */
    private int lastVisiblePosition;


    /**
     * Paging info from the latest server response; it stays null for guests, which turns off
     * server paging in the scroll listener.
     */
    private MetaBean meta;

    /**
     * The database objects are created on the first local load and reused after that.
     */
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private PlayHistoryDao playHistoryDao;
    private SQLiteDatabase database;
    /**
     * Set once loadLocalHistories finds the cache already holds every row, which stops further
     * local loads on scroll. A full reload resets it.
     */
    private boolean allLocalLoaded;

    /**
     * Cache of local records already loaded; the adapter keeps a copy of it.
     */
    private List<PlayHistoryBean> historyList;

    public static HistoryFragment newInstance() {
        HistoryFragment historyFragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        historyFragment.setArguments(bundle);
        return historyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new HistoryPresenter(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    /**
     * 标记是否正在加载更多数据
     */
    private boolean loadingMore = false;

    @Override
    public void initView(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_history);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.history_list);
        recyclerView.addOnScrollListener(scrollListener);

        // The listener is attached before any data arrives, so row callbacks reach this fragment
        // from the first bind.
        adapter = new HistoryAdapter();
        adapter.setHistoryItemListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        recyclerView.setAdapter(adapter);

        msgView = (MSGView) rootView.findViewById(R.id.msg_view);
        // Retry runs the full first load again through loadData, including its network check.
        msgView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgView.dismiss();
                loadData();
            }
        });

        bottomActionView = (LinearLayout) rootView.findViewById(R.id.bottom_action_view);
        bottomActionBar = new BottomActionHelper(bottomActionView, this);
        loadData();
    }

    @Override
    public void initToolBar() {
        toolbar.setTitleInCenter("播放历史");
        toolbar.addRightText("编辑");
        // Each tap flips edit mode: the label, the adapter's checkboxes and the bottom action bar
        // change together.
        toolbar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.isShowCheckBox()) {
                    toolbar.addRightText("编辑");
                    adapter.hideCheckBox();
                    hideBottomActionBar();
                } else {
                    toolbar.addRightText("取消");
                    adapter.showCheckBox();
                    showBottomActionBar();
                }
            }
        });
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

    }

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onAddAction(IntentFilter intentFilter) {

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Acts only when scrolling stops with the footer visible. With 30 records, itemCount
            // is 31, and a footer at position 30 gives 30 + 1 == 31.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
                // For a guest, the next local chunk is appended to the cache and the whole list is
                // handed to the adapter again.
                if (MyApplication.g_user == null && !allLocalLoaded) {
                    adapter.setData(loadLocalHistories(true));
                }
                // meta is only set from server responses, so this branch runs only for signed-in
                // users. On page 2 of 3 it requests page 3. On the last page, the no-more footer
                // appears only once at least five records are shown.
                if (meta != null) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        if (meta.getCurrent_page() < meta.getTotal_pages()) {
                            adapter.updateFooterView(0);
                            loadMore();
                        } else {
                            if (adapter.getItemCount() > 5) {
                                adapter.updateFooterView(1);
                            }
                        }
                    } else {
                        ToastUtils.showToast(R.string.toast_network_unavailable);
                    }

                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The cast relies on the LinearLayoutManager installed in initView.
            lastVisiblePosition = ((LinearLayoutManager) HistoryFragment.this.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }
    };


    @Override
    public void onRefresh() {
        // Pull-to-refresh always replaces the list with page 1 or the first local chunk, never
        // appends.
        loadingMore = false;
        if (MyApplication.g_user != null) {
            presenter.loadHistory(30, 1);
        } else {
            if (historyList != null) {
                // Cleared first; loadLocalHistories(false) also clears it before loading.
                historyList.clear();
            }
            adapter.setData(loadLocalHistories(false));
        }
    }

    private void loadData() {
        // Without a network this returns before any load, so guests also get the no-network state
        // even though their records are local.
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkState();
            return;
        }
        loadingMore = false;
        showHistoryLoading();
        if (MyApplication.g_user != null) {
            presenter.loadHistory(30, 1);
        }else{
            adapter.setData(loadLocalHistories(false));
        }
    }

    private void loadMore() {
        loadingMore = true;
        if (MyApplication.g_user != null) {
            // Uses meta from an earlier response; the scroll listener calls this only after
            // checking that meta is not null.
            presenter.loadHistory(30, meta.getCurrent_page() + 1);
        }
    }

    @Override
    public void showHistoryLoading() {
        msgView.showLoading();
    }

    @Override
    public void hideHistoryLoading() {
        msgView.dismiss();
    }

    @Override
    public void showHistoryData(PlayHistories histories) {
        refreshLayout.setRefreshing(false);
        // If this response lacks meta, the previous paging info is kept.
        if (histories != null && histories.getMeta() != null) {
            meta = histories.getMeta();
        }
        // An empty server page falls back to the local records and shows the no-data state when
        // there are none there either.
        if (histories == null || histories.getPlay_histories() == null || histories.getPlay_histories().size() == 0) {
            List<PlayHistoryBean> localHis = loadLocalHistories(false);
            if (localHis.size() <= 0) {
                showNoDataState();
                adapter.updateFooterView(4);
                adapter.setData(null);
            }
            adapter.setData(historyList);
            return;
        }
        // A next page is appended; a first load or refresh replaces the list.
        if (!loadingMore) {
            adapter.setData(histories.getPlay_histories());
        } else {
            adapter.addData(histories.getPlay_histories());
        }
    }

    /**
     * Returns historyList after appending more records. isReachBottom true continues from the
     * current size; false clears it and starts from row 0.
     */
    private List<PlayHistoryBean> loadLocalHistories(boolean isReachBottom) {
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        if (!isReachBottom) {
            historyList.clear();
            allLocalLoaded = false;
        }
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MyApplication.g_context, "bao-db", null);
        // Database, master, session and DAO are kept in fields after the first call, and
        // deleteHistory relies on the DAO being set here.
        if (database == null) {
            database = helper.getWritableDatabase();
        }
        if (daoMaster == null) {
            daoMaster = new DaoMaster(database);
        }
        if (daoSession == null) {
            daoSession = daoMaster.newSession();
        }
        if (playHistoryDao == null) {
            playHistoryDao = daoSession.getPlayHistoryDao();
        }
        String order = PlayHistoryDao.Properties.VIDEO_THUMBNAIL.columnName + " COLLATE LOCALIZED ASC";
        // With 120 rows: the first call takes rows 0 to 48, 49 in all. Bottom loads then add rows
        // 49 to 97 and 98 to 119. The call after that finds count equal to size, sets
        // allLocalLoaded and adds nothing.
        if (playHistoryDao.count() == historyList.size()) {
            allLocalLoaded = true;
        }
        if (isReachBottom) {

            if (playHistoryDao.count() >= historyList.size() + 50) {
                historyList.addAll(playHistoryDao.loadAll().subList(historyList.size(), historyList.size() + 49));
            } else {
                historyList.addAll(playHistoryDao.loadAll().subList(historyList.size(), playHistoryDao.loadAll().size()));
            }
            return historyList;
        } else {
            if (playHistoryDao.count() > 50) {
                historyList.addAll(playHistoryDao.loadAll().subList(0, 49));
            } else {
                historyList.addAll(playHistoryDao.loadAll());
            }
            // Only a full load dismisses the loading view and the refresh spinner; chunk loads
            // leave them as they are.
            msgView.dismiss();
            refreshLayout.setRefreshing(false);
            return historyList;
        }
    }

    @Override
    public void showHistoryError() {
        // An empty list gets the full-screen error, whose retry reruns loadData. Otherwise the
        // shown records stay and a toast reports the failure.
        refreshLayout.setRefreshing(false);
        if (adapter.isEmpty()) {
            msgView.showError();
        } else {
            ToastUtils.showToast(R.string.toast_loading_failed);
        }
    }

    private void showNoNetworkState() {
        msgView.showNoNetwork();
    }

    private void showNoDataState() {
        msgView.showError(R.drawable.no_data_icon, getString(R.string.tip_no_my_play_histories));
    }


    @Override
    public void goToPlay(int video_id) {
        Intent intent = new Intent();
        intent.setClass(activity, VideoActivity.class);
        // The video id is passed under the play_video_id key.
        intent.putExtra("play_video_id", video_id);
        startActivity(intent);
    }

    @Override
    public void updateSelectAll() {
        // Passes an uncheck from the adapter to the bottom bar so its select-all control can
        // update.
        bottomActionBar.updateSelectAll();
    }

    @Override
    public void deleteHistory(PlayHistoryBean historyBean) {
        // A guest's rows live in the local database, a signed-in user's on the server.
        if (MyApplication.g_user == null) {
            // The adapter has already dropped the record from its own list. This removes it from
            // the table and from the cache, so both shrink together and later chunk offsets stay
            // aligned.
            playHistoryDao.delete(historyBean);
            historyList.remove(historyBean);
        } else {
            presenter.deleteHistory(historyBean);
        }
    }

    private void showBottomActionBar() {
        bottomActionView.setVisibility(View.VISIBLE);
    }

    private void hideBottomActionBar() {
        bottomActionView.setVisibility(View.GONE);
    }

    @Override
    public void selectAll() {
        adapter.selectAll();
    }

    @Override
    public void deSelectAll() {
        adapter.deSelectAll();
    }

    @Override
    public void deleteSelected() {
        // The adapter calls deleteHistory back for each checked record it removes, then rebinds
        // once.
        adapter.deleteSelected();
    }


}
