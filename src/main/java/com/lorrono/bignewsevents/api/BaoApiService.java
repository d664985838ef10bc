package com.lorrono.bignewsevents.api;

import com.lorrono.bignewsevents.entity.BZEpisode;
import com.lorrono.bignewsevents.entity.Collections;
import com.lorrono.bignewsevents.entity.Home;
import com.lorrono.bignewsevents.entity.PlayHistories;
import com.lorrono.bignewsevents.entity.UserPost;
import com.lorrono.bignewsevents.entity.UserResult;
import com.lorrono.bignewsevents.entity.bean.BannerBean;
import com.lorrono.bignewsevents.entity.bean.UsersBean;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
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

    /** A user's profile; meta.follow_state is relative to the signed-in caller. */
    @GET("users/{id}")
    Call<UsersBean> getUserInfo(@Path("id") int userId);

    /** Only the signed-in user's own profile. */
    @PUT("users/{id}")
    Call<UserResult> updateUserProfile(@Path("id") int userId, @Body UserPost userPost);

    /** The signed-in user's play histories, latest first. */
    @GET("play_histories")
    Call<PlayHistories> getPlayHistories(@Query("per_page") int perPage, @Query("page") int page);

    @DELETE("play_histories/{id}")
    Call<ResponseBody> deletePlayHistory(@Path("id") Long id);

    /** The signed-in user's collections, latest first. */
    @GET("collections")
    Call<Collections> getCollections(@Query("per_page") int perPage, @Query("page") int page);

    @DELETE("collections/{id}")
    Call<ResponseBody> deleteCollections(@Path("id") int id);
}
