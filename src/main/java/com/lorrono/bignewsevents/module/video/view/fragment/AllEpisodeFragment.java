/*
 * Shows the full episode list of a series. When PlaylistManager reports that all videos are
 * loaded, the list comes from its cache; otherwise the EpisodeDataSource presenter fetches it and
 * calls back into showLoading, showData or showError. The root view is inflated once and reused
 * when the view is recreated. Tapping an episode is forwarded to the poster fragment found by tag,
 * the header back arrow pops the back stack, and notifyPlayCountChanged bumps the current video's
 * count and redraws the list.
 */
package com.lorrono.bignewsevents.module.video.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseFragment;
import com.lorrono.bignewsevents.entity.bean.VideoBean;
import com.lorrono.bignewsevents.module.video.playlist.PlaylistManager;
import com.lorrono.bignewsevents.module.video.presenter.EpisodeDataSource;
import com.lorrono.bignewsevents.module.video.presenter.EpisodeDataSourceImpl;
import com.lorrono.bignewsevents.module.video.view.VideoListView;
import com.lorrono.bignewsevents.module.video.view.poster.VideoListAdapter;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.view.MSGView;
import com.lorrono.bignewsevents.view.recyclerview.decoration.RecyclerDividerDecoration;

import java.util.List;

public class AllEpisodeFragment extends BaseFragment implements VideoListView, VideoListAdapter.VideoListListener{
    /**
     * The two keys are read back in onCreate; if the arguments are absent, both fields stay 0.
     */
    public static AllEpisodeFragment newInstance(int seriesId, int totalCount){
        AllEpisodeFragment fragment = new AllEpisodeFragment();
        Bundle args = new Bundle();
        args.putInt("series_id", seriesId);
        args.putInt("total_count", totalCount);
        fragment.setArguments(args);
        return fragment;
    }
    private EpisodeDataSource presenter;
    private RecyclerView episodeList;
    private ImageView backButton;
    private MSGView msgView;
    private VideoListAdapter episodeAdapter;
    private View rootView;
    private int seriesId;
    private int totalCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter receives this fragment as its view, so its results arrive in showLoading,
        // showData and showError.
        presenter = new EpisodeDataSourceImpl(this);
        Bundle args = getArguments();
        if(args != null){
            seriesId = args.getInt("series_id");
            totalCount = args.getInt("total_count");
        }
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
        // A reconnect reloads the list and reuses the same cache-or-request choice.
        loadEpisodes();
    }

    @Override
    public void onAddAction(IntentFilter intentFilter) {

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, binding and the first load happen only once. Later calls detach the cached
        // view from its old parent, because a view attached to one parent cannot be added to
        // another.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_all_episode, container, false);
            bindViews(rootView);
            // Runs after bindViews because loadEpisodes writes to msgView.
            loadEpisodes();
        }else{
            ViewGroup vg = (ViewGroup) rootView.getParent();
            if(vg != null){
                vg.removeView(rootView);
            }
        }
        return rootView;
    }
    private void bindViews(View view){
        backButton = (ImageView) view.findViewById(R.id.exit_for_header);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopBackClicked();
            }
        });

        msgView = (MSGView) view.findViewById(R.id.all_episode_network_msg);
        // Tapping the error message retries the same load.
        msgView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEpisodes();
            }
        });

        episodeList = (RecyclerView) view.findViewById(R.id.all_episode_list);
    }

    // Shows cached episodes if the whole list is loaded, else requests them
    private void loadEpisodes() {
        // Without a network only the no-network message appears, and the cache is not used even if
        // it is complete.
        if(!NetworkUtils.isNetworkAvailable()){
            msgView.showNoNetwork();
        }else{
            if(PlaylistManager.getInstance().hasLoadAllVideos()){
                showData(PlaylistManager.getInstance().getVideos());
            }else{
                // Passes the series id, 1 and the total count from the arguments; the presenter's
                // result then arrives in showData.
                presenter.loadData(seriesId, 1, totalCount);
            }
        }
    }

    @Override
    public void showLoading() {
        msgView.showLoading();
    }

    @Override
    public void showData(List<VideoBean> videos) {
        msgView.dismiss();
        // A new adapter is built for each list delivered, and this fragment becomes its click
        // listener.
        episodeAdapter = new VideoListAdapter(videos);
        episodeAdapter.setVideoListListener(this);
        episodeList.setAdapter(episodeAdapter);
        episodeList.addItemDecoration(new RecyclerDividerDecoration(activity, 1, R.drawable.poster_list_divider));
        episodeList.setVisibility(View.VISIBLE);
        int scrollPosition = PlaylistManager.getInstance().getScrollPosition();
        // Scrolls only when the stored position is above 0 and below the item count, e.g. position
        // 5 with 20 items scrolls, while 0 or 20 does not.
        if(episodeAdapter != null && scrollPosition > 0 && episodeAdapter.getItemCount() > scrollPosition){
            episodeList.scrollToPosition(scrollPosition);
        }
    }

    @Override
    public void showError() {
        msgView.showError();
    }

    @Override
    public void onPopBackClicked() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onVideoClicked(VideoBean video) {
        // Relies on the tag VideoActivity gave the poster fragment; if no fragment has that tag,
        // the tap does nothing.
        VideoPosterFragment fragment = (VideoPosterFragment) getFragmentManager().findFragmentByTag("VideoPosterFragment");
        if(fragment != null){
            fragment.playNewVideo(video);
        }
    }

    /**
     * Must run only after showData has created episodeAdapter. The count goes up by one (e.g. 41
     * to 42), is written back into the playlist, and then the whole list redraws.
     */
    public void notifyPlayCountChanged() {
        VideoBean currentVideo = PlaylistManager.getInstance().getCurrentVideo();
        currentVideo.setPlay_count(currentVideo.getPlay_count() + 1);
        PlaylistManager.getInstance().updateCurrentVideoIntoList();
        episodeAdapter.notifyDataSetChanged();
    }
}
