/*
 * Runs the collections screen: a swipe-to-refresh list of saved videos with paging, plus an edit
 * mode for bulk selection and deletion. Loads go through the presenter in pages of 30. Results
 * return through the CollectionView callbacks, which replace the adapter's data on a first-page
 * load and append to it when loadingMore is set. Scrolling to the footer requests the next page
 * while the last response's meta reports more pages. The toolbar's right button toggles edit mode,
 * showing the row checkboxes and the bottom action bar, and that bar's select-all, deselect and
 * delete actions are forwarded to the adapter.
 */
package com.lorrono.bignewsevents.module.collection.view.fragment;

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

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseToolBarFragment;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.entity.Collections;
import com.lorrono.bignewsevents.entity.bean.CollectionBean;
import com.lorrono.bignewsevents.entity.bean.MetaBean;
import com.lorrono.bignewsevents.module.collection.presenter.CollectionContract;
import com.lorrono.bignewsevents.module.collection.presenter.CollectionPresenter;
import com.lorrono.bignewsevents.module.collection.view.CollectionView;
import com.lorrono.bignewsevents.module.collection.view.adapter.CollectionAdapter;
import com.lorrono.bignewsevents.module.video.view.activity.VideoActivity;
import com.lorrono.bignewsevents.view.MSGView;
import com.lorrono.bignewsevents.view.bottombar.BottomActionHelper;
import com.lorrono.bignewsevents.view.recyclerview.decoration.SpaceItemDecoration;

public class CollectionFragment extends BaseToolBarFragment implements SwipeRefreshLayout.OnRefreshListener
        , CollectionView
        , CollectionAdapter.CollectionItemListener
        , BottomActionHelper.BottomActionListener{

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CollectionAdapter adapter;
    private MSGView msgView;
    private CollectionContract presenter;
    private LinearLayout bottomActionContainer;
    private BottomActionHelper bottomActionHelper;
    /**
     * Updated on every scroll so that onScrollStateChanged can tell whether the footer row is on
     * screen.
     */
    private int lastVisiblePosition;
    /**
     * Paging info from the latest response that carried one. It stays null until then, which
     * blocks scroll-triggered paging.
     */
    private MetaBean meta;
    /**
     * True while a next-page request is in flight. It makes results append instead of replace and
     * stops a second next-page request; every load result, success or error, resets it.
     */
    private boolean loadingMore = false;

    public static CollectionFragment newInstance() {

        CollectionFragment fragment = new CollectionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CollectionPresenter(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection, container, false);
    }

    @Override
    public void initView(View contentView) {
        refreshLayout = (SwipeRefreshLayout)contentView.findViewById(R.id.srl_collection);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView)contentView.findViewById(R.id.collection_list);
        recyclerView.addOnScrollListener(scrollListener);
        adapter = new CollectionAdapter();
        adapter.setCollectionItemListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        int space = getResources().getDimensionPixelSize(R.dimen.space);
        SpaceItemDecoration decoration = new SpaceItemDecoration(space);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);

        msgView = (MSGView)contentView.findViewById(R.id.msg_view);
        // A retry from the full-screen error goes back through the network check and reloads page
        // 1.
        msgView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                msgView.dismiss();
                loadFirstPage();
            }
        });

        bottomActionContainer = (LinearLayout)contentView.findViewById(R.id.bottom_action_view);
        bottomActionHelper = new BottomActionHelper(bottomActionContainer, this);

        // Runs last, so the adapter, msgView and refresh layout that the load callbacks touch are
        // already assigned.
        loadFirstPage();
    }

    @Override
    public void initToolBar() {
        toolbar.setTitleInCenter("我的收藏");
        toolbar.addRightText("编辑");
        toolbar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter's checkbox flag is the only record of edit mode; the label, the row
                // checkboxes and the bottom bar are all switched from it together.
                if (adapter.isShowCheckBox()){
                    toolbar.addRightText("编辑");
                    adapter.hideCheckBox();
                    hideEditBar();
                } else {
                    toolbar.addRightText("取消");
                    adapter.showCheckBox();
                    showEditBar();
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

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 as a replacement; the spinner is stopped in
        // showCollectionData or showCollectionError.
        loadingMore = false;
        presenter.loadCollections(30, 1);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) CollectionFragment.this.recyclerView.getLayoutManager();
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Fires once scrolling stops with the footer visible. For 30 items the count is 31, so
            // lastVisiblePosition must be 30. meta must also be known, and no page may already be
            // loading.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisiblePosition + 1 == adapter.getItemCount() && meta != null
                    && !loadingMore) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(R.string.toast_network_unavailable);
                } else {
                    // For example, at current_page 1 of 3 this loads page 2; at 3 of 3 no request
                    // is made.
                    if (meta.getCurrent_page() < meta.getTotal_pages()) {
                        // footer: 加载中
                        adapter.updateFooterView(0);
                        loadNextPage();
                    } else if (adapter.getItemCount() > 5) {
                        // footer: 没有更多
                        adapter.updateFooterView(1);
                    }
                }
            }
        }
    };

    private void loadFirstPage() {
        // With no network the request is skipped entirely, and msgView shows the no-network state
        // instead of the loading one.
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkState();
        } else {
            loadingMore = false;
            showCollectionLoading();
            presenter.loadCollections(30, 1);

        }
    }

    /**
     * Needs a non-null meta; the scroll listener calls this only after checking it.
     */
    private void loadNextPage() {
        loadingMore = true;
        presenter.loadCollections(30, meta.getCurrent_page() + 1);
    }

    @Override
    public void showCollectionLoading() {
        msgView.showLoading();
    }

    @Override
    public void hideCollectionLoading() {
        msgView.dismiss();
    }

    @Override
    public void showCollectionData(Collections collections) {
        // Stops a pull-to-refresh spinner however the load was started.
        refreshLayout.setRefreshing(false);
        // A response without meta keeps the previous paging info.
        if (collections != null && collections.getMeta() != null) {
            meta = collections.getMeta();
        }

        // A response with no items shows the empty-state message, hides the footer and clears the
        // list, whether the load was a first page or an append.
        if (collections == null || collections.getCollections() == null
                || collections.getCollections().size() == 0) {
            showEmptyState();
            // footer: 隐藏
            adapter.updateFooterView(4);
            adapter.setData(null);
        } else {

            if (!loadingMore) {
                adapter.setData(collections.getCollections());
            } else {
                adapter.addData(collections.getCollections());
            }
        }
        loadingMore = false;
    }

    @Override
    public void showCollectionError() {
        refreshLayout.setRefreshing(false);
        loadingMore = false;
        // An error with nothing on screen shows the retryable full-screen error view; with rows
        // already shown, only a toast appears and the list stays.
        if (adapter.isEmpty()) {
            msgView.showError();
        } else {
            ToastUtils.showToast(R.string.toast_loading_failed);
        }
    }

    private void showNoNetworkState() {
        msgView.showNoNetwork();
    }

    private void showEmptyState() {
        msgView.showError(R.drawable.no_data_icon, getString(R.string.tip_no_my_collections));
    }

    @Override
    public void goToPlay(int videoId) {
        Intent intent = new Intent();
        intent.setClass(activity, VideoActivity.class);
        intent.putExtra("play_video_id", videoId);
        startActivity(intent);
    }

    @Override
    public void updateSelectAll() {
        bottomActionHelper.updateSelectAll();
    }

    @Override
    public void deleteCollection(CollectionBean bean) {
        // The adapter's deleteSelected calls this once per removed bean, so deleting n items sends
        // n requests.
        presenter.deleteCollection(bean);
    }

    private void showEditBar(){
        bottomActionContainer.setVisibility(View.VISIBLE);
    }

    private void hideEditBar(){
        bottomActionContainer.setVisibility(View.GONE);
    }

    /**
     * Bottom action bar callbacks, forwarded straight to the adapter's check-state methods.
     */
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
        adapter.deleteSelected();
    }
}
