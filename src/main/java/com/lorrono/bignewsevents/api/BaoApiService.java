package com.lorrono.bignewsevents.api;

import com.lorrono.bignewsevents.entity.BZComments;
import com.lorrono.bignewsevents.entity.BZEpisode;
import com.lorrono.bignewsevents.entity.CommentCreate;
import com.lorrono.bignewsevents.entity.CommentReport;
import com.lorrono.bignewsevents.entity.CommentVote;
import com.lorrono.bignewsevents.entity.DanmakuList;
import com.lorrono.bignewsevents.entity.Home;
import com.lorrono.bignewsevents.entity.Series;
import com.lorrono.bignewsevents.entity.Video;
import com.lorrono.bignewsevents.entity.bean.BannerBean;
import com.lorrono.bignewsevents.entity.bean.DanmakuResponse;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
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

    @GET("videos/{id}")
    Call<Video> getVideoInfo(@Path("id") int videoId);

    /** Counts one play of the video. */
    @POST("videos/{id}/plays")
    Call<ResponseBody> getVideoPlayCount(@Path("id") int videoId);

    @GET("series/{id}")
    Call<Series> getSeriesData(@Path("id") int seriesId);

    @GET("videos/{id}/comments")
    Call<BZComments> getCommentsData(@Path("id") int videoId, @Query("page") int page, @Query("per_page") int perPage);

    /** The replies of a top-level comment, newest first. */
    @GET("comments/{id}/children")
    Call<BZComments> getChildrenCommentsData(@Path("id") String rootKey, @Query("page") int page, @Query("per_page") int perPage);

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

    /** Likes the comment, or takes the like back. */
    @POST("comments/{id}/vote")
    Call<CommentVote> voteComment(@Path("id") String commentId);

    @POST("comments/{id}/report")
    Call<CommentReport> reportComment(@Path("id") String commentId);

    @DELETE("comments/{id}")
    Call<ResponseBody> deleteComment(@Path("id") String commentId);

    @FormUrlEncoded
    @POST("collections")
    Call<ResponseBody> createCollection(@Field("video_id") int videoId);

    @GET("videos/{id}/danmakus")
    Call<DanmakuList> getDanmakuList(@Path("id") int videoId);

    @FormUrlEncoded
    @POST("videos/{id}/danmakus")
    Call<DanmakuResponse> addDanmaku(@Path("id") int videoId, @Field("stime") int stime, @Field("mode") int mode,
                                     @Field("font_size") int fontSize, @Field("content") String content,
                                     @Field("color") long color, @Field("pool") int pool);
}
