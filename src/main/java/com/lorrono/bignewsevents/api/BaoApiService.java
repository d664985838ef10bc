package com.lorrono.bignewsevents.api;

import com.lorrono.bignewsevents.entity.BZEpisode;
import com.lorrono.bignewsevents.entity.Home;
import com.lorrono.bignewsevents.entity.bean.BannerBean;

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
}
