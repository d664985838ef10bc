/*
 * Describes the main API as Retrofit calls. Each method's annotation fixes the verb and a path
 * relative to the base address ApiFactory gives it; @Path fills {id}, @Query adds address
 * parameters, and @FormUrlEncoded with @Field sends a form body. Calls typed ResponseBody hand
 * back the raw answer, and the others are converted by Gson. Nothing is sent until the returned
 * Call is executed or enqueued.
 */
package com.lorrono.bignewsevents.api;

import com.lorrono.bignewsevents.entity.BZComments;
import com.lorrono.bignewsevents.entity.BZEpisode;
import com.lorrono.bignewsevents.entity.Collections;
import com.lorrono.bignewsevents.entity.CommentReport;
import com.lorrono.bignewsevents.entity.CommentVote;
import com.lorrono.bignewsevents.entity.CommentCreate;
import com.lorrono.bignewsevents.entity.DanmakuList;
import com.lorrono.bignewsevents.entity.Home;
import com.lorrono.bignewsevents.entity.PlayHistories;
import com.lorrono.bignewsevents.entity.UserPost;
import com.lorrono.bignewsevents.entity.UserResult;
import com.lorrono.bignewsevents.entity.Series;
import com.lorrono.bignewsevents.entity.Video;
import com.lorrono.bignewsevents.entity.VideoSingleNums;
import com.lorrono.bignewsevents.entity.bean.BannerBean;
import com.lorrono.bignewsevents.entity.bean.UsersBean;
import com.lorrono.bignewsevents.entity.bean.CreatedChildComment;
import com.lorrono.bignewsevents.entity.bean.GroupDetailBean;
import com.lorrono.bignewsevents.entity.bean.PostBean;
import com.lorrono.bignewsevents.entity.bean.PosterChildComments;
import com.lorrono.bignewsevents.entity.bean.PosterCommentCreate;
import com.lorrono.bignewsevents.entity.bean.PosterCommentsBean;
import com.lorrono.bignewsevents.entity.bean.PosterDetail;
import com.lorrono.bignewsevents.entity.bean.UploadTokeBean;
import com.lorrono.bignewsevents.entity.bean.DanmakuResponse;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's main API.
 */
public interface BaoApiService extends ApiService {

    /**
     * Gson maps the whole answer onto Home; unlike the list calls, this one takes no paging.
     */
    @GET("home")
    Call<Home> getHome();

    /**
     * The answer is a bare JSON array, so the call type is a List rather than a wrapper object.
     */
    @GET("banners")
    Call<List<BannerBean>> getBanners();

    /**
     * Here page comes before per_page, while getPlayHistories and getCollections take perPage
     * first; both are plain ints, so swapped arguments still compile.
     */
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

    /**
     * The id is a boxed Long; Retrofit rejects a null path value with IllegalArgumentException
     * when the call is built.
     */
    @DELETE("play_histories/{id}")
    Call<ResponseBody> deletePlayHistory(@Path("id") Long id);

    /** The signed-in user's collections, latest first. */
    @GET("collections")
    Call<Collections> getCollections(@Query("per_page") int perPage, @Query("page") int page);

    @DELETE("collections/{id}")
    Call<ResponseBody> deleteCollections(@Path("id") int id);
    /**
     * POST on groups/{id}/join joins the group, and DELETE on the same path leaves it; both keep
     * the raw answer.
     */
    @POST("groups/{id}/join")
    Call<ResponseBody> joinGroup(@Path("id") int groupId);

    @DELETE("groups/{id}/join")
    Call<ResponseBody> leaveGroup(@Path("id") int groupId);

    @GET("groups/{id}")
    Call<GroupDetailBean> getGroupById(@Path("id") int groupId);

    @GET("groups/{id}/posts")
    Call<PostBean> getPosts(@Path("id") int groupId, @Query("per_page") int perPage, @Query("page") int page);

    /**
     * Same PostBean shape and paging as getPosts; only the path differs.
     */
    @GET("groups/{id}/popular_posts")
    Call<PostBean> getPopularPosts(@Path("id") int groupId, @Query("per_page") int perPage, @Query("page") int page);

    /**
     * Liking and unliking mirror join and leave: POST and DELETE on one path.
     */
    @POST("posts/{id}/like")
    Call<ResponseBody> likeAPost(@Path("id") int postId);

    @DELETE("posts/{id}/like")
    Call<ResponseBody> unLikeAPost(@Path("id") int postId);

    /**
     * The token for a form upload to ApiUrls.getUploadUrl(); "bucker" is the host and path the
     * uploaded files are served from.
     */
    @GET("upload_token")
    Call<UploadTokeBean> getUpLoadToken();

    @FormUrlEncoded
    @POST("groups/{id}/posts")
    Call<ResponseBody> publishPost(@Path("id") int groupId, @Field("title") String title, @Field("content") String content,
                                   @Field("pictures") String pictures, @Field("priority") int priority);

    /**
     * Posts to the same path as createPosterChildComment, but takes content before postId, while
     * the child form starts with postId and adds reply_user_id and parent_id.
     */
    @FormUrlEncoded
    @POST("posts/{id}/comments")
    Call<PosterCommentCreate> createPosterComment(@Field("content") String content, @Path("id") int postId,
                                                  @Field("commentable_type") String type, @Field("image_url") String images);

    @GET("posts/{id}")
    Call<PosterDetail> getPosterDetail(@Path("id") int postId);

    @GET("posts/{id}/comments")
    Call<PosterCommentsBean> getPosterCommentsData(@Path("id") int postId, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * Comment ids are Strings in the comment calls, while post ids are ints.
     */
    @GET("comments/{id}/children")
    Call<PosterChildComments> getPosterChildrenCommentsData(@Path("id") String commentId, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * A reply to the comment parentId of the post; replyUserId is the user answered, 0 for the
     * comment itself.
     */
    @FormUrlEncoded
    @POST("posts/{id}/comments")
    Call<CreatedChildComment> createPosterChildComment(@Path("id") int postId, @Field("content") String content,
                                                       @Field("reply_user_id") int replyUserId, @Field("commentable_type") String type,
                                                       @Field("parent_id") int parentId);

    /**
     * Toggles the signed-in user's vote on a comment.
     */
    @POST("comments/{id}/vote")
    Call<CommentVote> voteComment(@Path("id") String commentId);

    /**
     * The answer is kept raw, as in deletePoster.
     */
    @DELETE("comments/{id}")
    Call<ResponseBody> deleteComment(@Path("id") String commentId);

    /**
     * Toggles the signed-in user's report of a comment.
     */
    @POST("comments/{id}/report")
    Call<CommentReport> reportComment(@Path("id") String commentId);

    @DELETE("posts/{id}")
    Call<ResponseBody> deletePoster(@Path("id") int postId);

    @GET("videos/{id}")
    Call<Video> getVideoInfo(@Path("id") int videoId);

    /** Counts one play of the video. */
    @POST("videos/{id}/plays")
    Call<ResponseBody> getVideoPlayCount(@Path("id") int videoId);

    @GET("series/{id}")
    Call<Series> getSeriesData(@Path("id") int seriesId);

    /**
     * Video comments page with page then per_page, like getPosterCommentsData.
     */
    @GET("videos/{id}/comments")
    Call<BZComments> getCommentsData(@Path("id") int videoId, @Query("page") int page, @Query("per_page") int perPage);

    /** The replies of a top-level comment, newest first. */
    @GET("comments/{id}/replies")
    Call<BZComments> getChildrenCommentsData(@Path("id") String rootKey, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * The two createComment overloads differ by argument count: this three-argument one sends
     * neither parent_id nor reply_user_id, so it makes a top-level comment.
     */
    @FormUrlEncoded
    @POST("comments")
    Call<CommentCreate> createComment(@Field("content") String content, @Field("commentable_id") int commentableId,
                                      @Field("commentable_type") String commentableType);

    /** A reply under a top-level comment; replyUserId 0 answers the comment itself. */
    @FormUrlEncoded
    @POST("comments")
    Call<CommentCreate> createComment(@Field("parent_id") int parentId, @Field("reply_user_id") int replyUserId,
                                      @Field("content") String content, @Field("commentable_id") int commentableId,
                                      @Field("commentable_type") String commentableType);

    /**
     * Only video_id is sent, and the answer is kept raw.
     */
    @FormUrlEncoded
    @POST("collections")
    Call<ResponseBody> createCollection(@Field("video_id") int videoId);

    @GET("videos/{id}/danmakus")
    Call<DanmakuList> getDanmakuList(@Path("id") int videoId);

    /**
     * Every field is sent as decimal text; color is a long, so values above Integer.MAX_VALUE go
     * out as positive numbers.
     */
    @FormUrlEncoded
    @POST("videos/{id}/danmakus")
    Call<DanmakuResponse> addDanmaku(@Path("id") int videoId, @Field("stime") int stime, @Field("mode") int mode,
                                     @Field("font_size") int fontSize, @Field("content") String content,
                                     @Field("color") long color, @Field("pool") int pool);

    /**
     * Hourly play-count samples of a video from start to end (e.g. "2016-05-17T13:00:00+08:00"),
     * one entry per site; site "all" gives every site.
     */
    @GET("play_counts")
    Call<ArrayList<VideoSingleNums>> getAllData(@Query("start_time") String startTime, @Query("end_time") String endTime,
                                                @Query("type") String type, @Query("id") int id, @Query("site") String site);
}
