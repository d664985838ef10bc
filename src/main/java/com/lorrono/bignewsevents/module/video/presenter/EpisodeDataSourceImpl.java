/*
 * Loads one page of a series' episodes for a list view. It shows loading, requests the page, and
 * on success replaces the shared playlist with the returned videos and gives the same videos to
 * the view. A null body, an unsuccessful status or a network failure all end in showError.
 */
package com.lorrono.bignewsevents.module.video.presenter;

import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.entity.BZEpisode;
import com.lorrono.bignewsevents.module.video.playlist.PlaylistManager;
import com.lorrono.bignewsevents.module.video.view.VideoListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EpisodeDataSourceImpl implements EpisodeDataSource {

    VideoListView view;

    public EpisodeDataSourceImpl(VideoListView view) {
        this.view = view;
    }

    @Override
    public void loadData(int seriesId, int pageIndex, int per_page) {
        view.showLoading();
        ApiFactory.getApiServiceById().getEpisodeData(seriesId, pageIndex, per_page).enqueue(new Callback<BZEpisode>() {
            @Override
            public void onResponse(Call<BZEpisode> call, Response<BZEpisode> response) {
                // 请求成功分发加载状态
                if (response.isSuccessful()) {
                    BZEpisode episode = response.body();
                    if (episode == null) {
                        view.showError();
                        return;
                    }
                    // The shared playlist is updated before the view gets the data, and each page
                    // replaces the playlist rather than extending it.
                    PlaylistManager.getInstance().addAllVideos(episode.getVideos());
                    view.showData(episode.getVideos());
                } else {
                    view.showError();
                }
            }

            @Override
            public void onFailure(Call<BZEpisode> call, Throwable t) {
                view.showError();
            }
        });
    }
}
