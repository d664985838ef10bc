/*
 * Serves the video detail screen: each load method enqueues a Retrofit call and reports loading,
 * data or error through the VideoDetailView, while other methods only forward to the view. Episode
 * requests use the by-id API service with PlaylistManager.PAGE_SIZE but leave the shared playlist
 * alone, handing the view the raw BZEpisode. Load-more and child-comment requests stay silent on
 * failure, leaving the view as it was. The view is held strongly for the presenter's whole life.
 */
package com.lorrono.bignewsevents.module.video.presenter;

import android.os.Handler;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.entity.BZComments;
import com.lorrono.bignewsevents.entity.BZEpisode;
import com.lorrono.bignewsevents.entity.Series;
import com.lorrono.bignewsevents.entity.bean.VideoBean;
import com.lorrono.bignewsevents.module.video.playlist.PlaylistManager;
import com.lorrono.bignewsevents.module.video.view.VideoDetailView;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 视频详情页面相关数据请求
 */

public class PosterPresenterImpl implements PosterContract {

    public static final String TAG = "PosterPresenter";
    private VideoDetailView view;

    public PosterPresenterImpl(VideoDetailView view) {
        this.view = view;
    }

    @Override
    public void loadSeriesData(int seriesId) {
        // The loading state is shown before the call, so the view has something to display until a
        // callback replaces it.
        view.showSeriesLoading();
        // 请求系列信息
        Call<Series> call = ApiFactory.getApiService().getSeriesData(seriesId);
        call.enqueue(new Callback<Series>() {
            @Override
            public void onResponse(Call<Series> call, Response<Series> response) {
                if (response.isSuccessful()) {
                    Series data = response.body();
                    // A 2xx reply with an empty body is treated like a failure.
                    if (data == null) {
                        view.showSeriesError();
                        return;
                    }
                    view.showSeriesData(data.getSeries());
                } else {
                    view.showSeriesError();
                }
            }

            @Override
            public void onFailure(Call<Series> call, Throwable t) {
                view.showSeriesError();
            }
        });
    }

    @Override
    public void collectionVideo(int videoId) {
        Call<okhttp3.ResponseBody> call = ApiFactory.getApiService().createCollection(videoId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only the HTTP status decides success; the response body is not read.
                if (response.isSuccessful()) {
                    view.showCollectionSuccess();
                } else {
                    view.showCollectionFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.showCollectionFailed();
            }
        });
    }

    @Override
    public void loadEpisodeData(int seriesId) {
        // 请求剧集中视频列表
        view.showEpisodeLoading();
        // Always asks for page 1 with PAGE_SIZE items, unlike PlaylistManager, which sizes its
        // first page to reach the current episode.
        Call<BZEpisode> call = ApiFactory.getApiServiceById().getEpisodeData(seriesId, 1, PlaylistManager.PAGE_SIZE);
        call.enqueue(new Callback<BZEpisode>() {
            @Override
            public void onResponse(Call<BZEpisode> call, Response<BZEpisode> response) {
                // There is no isSuccessful check here; Retrofit's body is null for error statuses,
                // so they fall into the error branch too.
                BZEpisode result = response.body();
                if (result == null) {
                    view.showEpisodeError();
                    return;
                }
                view.showEpisodeData(result);
            }

            @Override
            public void onFailure(Call<BZEpisode> call, Throwable t) {
                view.showEpisodeError();
            }
        });
    }

    @Override
    public void loadMoreEpisodeData(int seriesId, int pageIndex) {
        Call<BZEpisode> call = ApiFactory.getApiServiceById().getEpisodeData(seriesId, pageIndex, PlaylistManager.PAGE_SIZE);
        call.enqueue(new Callback<BZEpisode>() {
            @Override
            public void onResponse(Call<BZEpisode> call, Response<BZEpisode> response) {
                if (response.isSuccessful()) {
                    // The body may be null and is passed to the view as is; failures and error
                    // statuses add nothing.
                    BZEpisode result = response.body();
                    view.addMoreEpisodeData(result);
                }
            }

            @Override
            public void onFailure(Call<BZEpisode> call, Throwable t) {
            }
        });
    }

    @Override
    public void loadRecommendData() {
        // 请求普通推荐数据
        view.showRecommendLoading();
        // No request is made: the view is told to show recommendations after a fixed 3000 ms
        // delay. new Handler() binds to the calling thread's Looper, so this must be called from a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.showRecommendData();
            }
        }, 3000);
    }

    @Override
    public void loadCommentData(int videoId, int pageIndex, int pageSize, boolean flag) {
        // When the flag is true the loading view is skipped, so a refresh keeps the current
        // comments on screen.
        if (!flag) view.showCommentLoading();
        if (MyApplication.g_user != null) {
            String jwt = "Token token=" + MyApplication.g_user.getJwt_token();
        }
        // The service takes page size before page index.
        Call<BZComments> call = ApiFactory.getApiService().getCommentsData(videoId, pageSize, pageIndex);
        call.enqueue(new Callback<BZComments>() {
            @Override
            public void onResponse(Call<BZComments> call, Response<BZComments> response) {
                if (response.isSuccessful()) {
                    BZComments result = response.body();
                    // The body is passed through even when null.
                    view.showCommentListData(result);
                } else {
                    view.showCommentError();
                }
            }

            @Override
            public void onFailure(Call<BZComments> call, Throwable t) {
                view.showCommentError();
            }
        });
    }

    @Override
    public void showAllVideos() {
        view.showAllVideos();
    }

    @Override
    public void replyComment(int position, boolean isChild, int id, String name) {
        // Only opens the view's reply editor with the four arguments in the order received;
        // nothing is sent to the server here.
        view.showCommentReplyEdit(position, isChild, id, name);
    }

    @Override
    public void loadChildrenCommentData(final int commentId, String root_key, int pageIndex, int pageSize) {
        // commentId plays no part in the request; it is captured so the callback can tell the view
        // which comment the child page belongs to.
        Call<BZComments> call = ApiFactory.getApiService().getChildrenCommentsData(root_key, pageSize, pageIndex);
        call.enqueue(new Callback<BZComments>() {
            @Override
            public void onResponse(Call<BZComments> call, Response<BZComments> response) {
                if (response.isSuccessful()) {
                    BZComments result = response.body();
                    view.addMoreChildrenComments(commentId, result);
                }
            }

            @Override
            public void onFailure(Call<BZComments> call, Throwable t) {
            }
        });
    }

    @Override
    public void login(String from, SHARE_MEDIA platform) {
        view.login(from, platform);
    }

    @Override
    public void playNewVideo(VideoBean video) {
        view.playNewVideo(video);
    }

    /**
     * 通知服务器当前视频被点击了
     */
    @Override
    public void notifyServerPlayed(int videoId) {
        Call<ResponseBody> call = ApiFactory.getApiService().getVideoPlayCount(videoId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The result is only logged, as the success flag followed by the status code, for
                // example "true200"; the view is never told.
                LogUtils.d(TAG, response.isSuccessful() + "" + response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
