package com.lorrono.bignewsevents.api;

import com.lorrono.bignewsevents.entity.BZEpisode;
import com.lorrono.bignewsevents.entity.Home;
import com.lorrono.bignewsevents.entity.VideoSingleNums;
import com.lorrono.bignewsevents.entity.bean.BannerBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The app's main API.
 */
public interface BaoApiService extends ApiService {

    @GET("home")
    Call<Home> getHome();

    @GET("banners")
    Call<List<BannerBean>> getBanners();

    @GET("videos")
    Call<BZEpisode> getVideos(@Query("page") int page, @Query("per_page") int perPage);

    /**
     * Hourly play-count samples of a video from start to end (e.g. "2016-05-17T13:00:00+08:00"),
     * one entry per site; site "all" gives every site.
     */
    @GET("play_counts")
    Call<ArrayList<VideoSingleNums>> getAllData(@Query("start_time") String startTime, @Query("end_time") String endTime,
                                                @Query("type") String type, @Query("id") int id, @Query("site") String site);
}
