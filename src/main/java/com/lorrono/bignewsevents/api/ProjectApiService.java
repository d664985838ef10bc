package com.lorrono.bignewsevents.api;

import com.lorrono.bignewsevents.entity.BZEpisode;
import com.lorrono.bignewsevents.entity.bean.SearchBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * API calls addressed by a series, user or group id.
 */
public interface ProjectApiService {

    @GET("series/{id}/videos")
    Call<BZEpisode> getEpisodeData(@Path("id") int seriesId, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * Videos whose title holds the keyword, paged.
     */
    @GET("search")
    Call<SearchBean> getSearchResult(@Query("page") int page, @Query("per_page") int perPage, @Query("keyword") String keyword);
}
