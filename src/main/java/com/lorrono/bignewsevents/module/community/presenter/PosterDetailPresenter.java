/*
 * Drives the post detail screen: it fetches the post and its comment pages, creates child
 * comments, votes, deletes and reports, and forwards each result to a PosterCommentView. Every
 * server call uses ApiFactory.getApiService() and runs as an enqueued Retrofit callback. Flags and
 * positions given by the caller are not sent. They are captured and returned with the result so
 * the view knows which row or mode they belong to. Only loadPoster, creatChildComment and the two
 * post like calls show loading first.
 */
package com.lorrono.bignewsevents.module.community.presenter;

import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.entity.CommentReport;
import com.lorrono.bignewsevents.entity.CommentVote;
import com.lorrono.bignewsevents.entity.bean.CreatedChildComment;
import com.lorrono.bignewsevents.entity.bean.PosterChildComments;
import com.lorrono.bignewsevents.entity.bean.PosterCommentsBean;
import com.lorrono.bignewsevents.entity.bean.PosterDetail;
import com.lorrono.bignewsevents.module.community.view.PosterCommentView;
import com.lorrono.bignewsevents.utils.ToastUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PosterDetailPresenter implements PosterDetailContract {
    private PosterCommentView view;

    public PosterDetailPresenter(PosterCommentView view) {
        this.view = view;
    }

    @Override
    public void loadPoster(final boolean isRefresh, final boolean hasrefreshHeader, final int posterId) {
        view.showloading();
        ApiFactory.getApiService().getPosterDetail(posterId).enqueue(new Callback<PosterDetail>() {
            @Override
            public void onResponse(Call<PosterDetail> call, Response<PosterDetail> response) {
                if (response.isSuccessful()){
                    PosterDetail detail = response.body();
                    view.getPosterDetailSuccess(isRefresh,detail,hasrefreshHeader);
                }else {
                    // HTTP errors pass the status code, for example 404, to the view. A call that
                    // fails without any reply goes to showNetWorkError instead.
                    view.getPosterDetailFailed(response.code());
                }
            }

            @Override
            public void onFailure(Call<PosterDetail> call, Throwable t) {
                view.showNetWorkError();
            }
        });
    }

    @Override
    public void loadComment(final boolean isRefresh, final boolean isHasLoadMore, final int posterId, int page, int per_page) {
        // No loading indicator is shown here; isRefresh and isHasLoadMore only travel back to
        // getPosterCommentSuccess.
        ApiFactory.getApiService().getPosterCommentsData(posterId,page,per_page).enqueue(new Callback<PosterCommentsBean>() {
            @Override
            public void onResponse(Call<PosterCommentsBean> call, Response<PosterCommentsBean> response) {
                if (response.isSuccessful()){
                    PosterCommentsBean bean = response.body();
                    view.getPosterCommentSuccess(isRefresh,isHasLoadMore,bean);
                }else {
                    view.getPosterCommentFailed();
                }
            }

            @Override
            public void onFailure(Call<PosterCommentsBean> call, Throwable t) {
                view.showNetWorkError();
            }
        });
    }

    @Override
    public void loadChildComment(int childCommentId, final PosterCommentsBean.CommentsBean oldBean, int page) {
        // The request uses oldBean's id, the page and a fixed 30. childCommentId is not sent and
        // only comes back with the result. oldBean must be non-null for the id to be read.
        ApiFactory.getApiService().getPosterChildrenCommentsData(String.valueOf(oldBean.getId()),page,30).enqueue(new Callback<PosterChildComments>() {
            @Override
            public void onResponse(Call<PosterChildComments> call, Response<PosterChildComments> response) {
                if (response.isSuccessful()){
                    PosterChildComments comments = response.body();
                    // childCommentId is read inside the anonymous callback, so it must stay
                    // effectively final; assigning it anywhere in the method would stop
                    // compilation.
                    view.getChildCommentSuccess(childCommentId,comments,oldBean);
                }
            }

            // Neither a network failure nor a non-2xx reply reaches the view here.
            @Override
            public void onFailure(Call<PosterChildComments> call, Throwable t) {

            }
        });
    }

    @Override
    public void creatChildComment(int parentId, String cintent, int replyToId, int position, int commentNum) {
        view.showloading();
        // Argument order matters: commentNum goes first, then content, replyToId, the fixed "Post"
        // and parentId. commentNum and position also come back in the success callback.
        ApiFactory.getApiService().createPosterChildComment(commentNum,cintent,replyToId,"Post",parentId).enqueue(new Callback<CreatedChildComment>() {
            @Override
            public void onResponse(Call<CreatedChildComment> call, Response<CreatedChildComment> response) {
                if (response.isSuccessful()){
                    view.createChildCommentSuccess(response.body(),position,commentNum);
                }else {
                    // Non-2xx replies pass the raw error body to the view.
                    view.createChildFailed(response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<CreatedChildComment> call, Throwable t) {
                view.showNetWorkError();
            }
        });
    }

    @Override
    public void likePoster(final int posterId) {
        view.showloading();
        ApiFactory.getApiService().likeAPost(posterId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Like and unlike share praiseSuccess and praiseFailed, so the callback alone does
                // not say which action finished.
                if (response.isSuccessful()){
                    view.praiseSuccess();
                }else {
                    view.praiseFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.showNetWorkError();
            }
        });
    }

    @Override
    public void unlikePoster(final int posterId) {
        view.showloading();
        ApiFactory.getApiService().unLikeAPost(posterId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    view.praiseSuccess();
                }else {
                    view.praiseFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.showNetWorkError();
            }
        });
    }

    @Override
    public void likeComment(final int commentId, final int postion, final boolean isChildInclude) {
        // Comment ids are sent as strings. postion, isChildInclude and commentId are echoed back
        // together with the parsed vote.
        ApiFactory.getApiService().voteComment(String.valueOf(commentId)).enqueue(new Callback<CommentVote>() {
            @Override
            public void onResponse(Call<CommentVote> call, Response<CommentVote> response) {
                if (response.isSuccessful()){
                    view.voteCommentSuccess(response.body(),postion,isChildInclude,commentId);
                }else {
                    view.voteCommentFailed();
                }
            }

            @Override
            public void onFailure(Call<CommentVote> call, Throwable t) {
                view.showNetWorkError();
            }
        });
    }

    @Override
    public void deleteComment(final int commentId, final int position, final boolean isChildInclude) {
        // Same pattern as likeComment: the id is sent as a string, and commentId, position and
        // isChildInclude are echoed to deleteCommentSuccess.
        ApiFactory.getApiService().deleteComment(String.valueOf(commentId)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    view.deleteCommentSuccess(commentId,position,isChildInclude);
                }else {
                    view.deletCommentFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.showNetWorkError();
            }
        });
    }

    /**
     * Makes no request; it only asks the view to open the reply editor for the given row.
     */
    @Override
    public void replyPosterComment(int postion, boolean isChildInclude, String replyWho) {
        view.showPosterCommentReplyEdit(postion,isChildInclude,replyWho);
    }

    @Override
    public void deletePoster(int posterId) {
        // Only a 2xx reply reaches the view; HTTP errors and network failures give no feedback.
        ApiFactory.getApiService().deletePoster(posterId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    view.deletePosterSuccess();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * The int, named posterId in the contract, is used here as a position. It is not sent, only
     * returned to view.reportComment with the new state.
     */
    @Override
    public void reportComment(final int position, String commentId) {
        ApiFactory.getApiService().reportComment(commentId).enqueue(new Callback<CommentReport>() {
            @Override
            public void onResponse(Call<CommentReport> call, Response<CommentReport> response) {
                if (response.isSuccessful()) {
                    // The same call toggles the report, and meta's isReport_by tells which way.
                    // true marks the comment reported and false marks it withdrawn, each with its
                    // own toast.
                    if (response.body().getMeta().isReport_by()) {
                        view.reportComment(position, true);
                        ToastUtils.showToast("已举报，我们审核后处理");
                    } else {
                        view.reportComment(position, false);
                        ToastUtils.showToast("取消举报成功");
                    }
                } else {
                    // HTTP errors and network failures show the same toast and leave the view
                    // unchanged.
                    ToastUtils.showToast("请求失败");
                }
            }

            @Override
            public void onFailure(Call<CommentReport> call, Throwable t) {
                ToastUtils.showToast("请求失败");
            }
        });
    }
}
