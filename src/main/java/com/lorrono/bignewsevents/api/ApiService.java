/*
 * Declares the follower, following and follow calls under users/{id}. BaoApiService extends this
 * interface, so through it these calls run against the main API address.
 */
package com.lorrono.bignewsevents.api;

import com.lorrono.bignewsevents.entity.FollowersMemberList;
import com.lorrono.bignewsevents.entity.FollowingMemberList;
import com.lorrono.bignewsevents.entity.bean.FollowResultBean;
import com.lorrono.bignewsevents.entity.bean.UnfollowResultBean;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Calls shared by the app's API clients.
 */
public interface ApiService {

    /**
     * Both list calls page with per_page then page; the path id picks whose followers are listed,
     * or, below, whom that user follows.
     */
    @GET("users/{id}/followers")
    Call<FollowersMemberList> getFollowersMembers(@Path("id") int userId, @Query("per_page") int perPage, @Query("page") int page);

    /**
     * Same paging order as the followers call above.
     */
    @GET("users/{id}/following")
    Call<FollowingMemberList> getFollowingMembers(@Path("id") int userId, @Query("per_page") int perPage, @Query("page") int page);

    /** 400 when already followed, 409 for oneself. */
    @POST("users/{id}/follow")
    Call<FollowResultBean> followAMember(@Path("id") int userId);

    /** 400 when not followed, 409 for oneself. */
    @DELETE("users/{id}/follow")
    Call<UnfollowResultBean> unfollowAMember(@Path("id") int userId);
}
