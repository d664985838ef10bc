package com.lorrono.bignewsevents.api;

import com.lorrono.bignewsevents.entity.BZEpisode;
import com.lorrono.bignewsevents.entity.GroupList;
import com.lorrono.bignewsevents.entity.bean.PostBean;
import com.lorrono.bignewsevents.entity.User;
import com.lorrono.bignewsevents.entity.bean.SearchBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * API calls addressed by a series, user or group id.
 */
public interface ProjectApiService {

    /**
     * One page of a series' videos. Here page comes before per_page, while the group calls take
     * per_page first, so check the argument order at each call.
     */
    @GET("series/{id}/videos")
    Call<BZEpisode> getEpisodeData(@Path("id") int seriesId, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * The signed-in user's groups.
     */
    @GET("groups/mine")
    Call<GroupList> getGroupList(@Query("per_page") int perPage, @Query("page") int page);

    /**
     * Same name as the groups/mine overload; the extra leading int is the user id. A call with
     * only two ints goes to groups/mine instead.
     */
    @GET("users/{id}/groups")
    Call<GroupList> getGroupList(@Path("id") int userId, @Query("per_page") int perPage, @Query("page") int page);

    /**
     * One page of hot groups; per_page is the first argument.
     */
    @GET("groups/hot")
    Call<GroupList> getHotGroupList(@Query("per_page") int perPage, @Query("page") int page);

    /**
     * The community feed, newest first.
     */
    @GET("posts")
    Call<PostBean> getPost(@Query("page") int page, @Query("per_page") int perPage);

    /**
     * One page of a user's posts; page comes before per_page, as in getPost.
     */
    @GET("users/{id}/posts")
    Call<PostBean> getUserPost(@Path("id") int userId, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * Signs in with a third-party account: jwt wraps the RegisterInfo JSON. The server finds or
     * creates the user and answers it with the token for later calls.
     */
    @FormUrlEncoded
    @POST("users")
    Call<User> createUser(@Field("jwt") String jwt);

    /**
     * Videos whose title holds the keyword, paged.
     */
    @GET("search")
    Call<SearchBean> getSearchResult(@Query("page") int page, @Query("per_page") int perPage, @Query("keyword") String keyword);
}
