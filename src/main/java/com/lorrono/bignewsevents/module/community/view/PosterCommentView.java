/*
 * Callbacks for the post detail screen, covering the post itself, its top-level and child
 * comments, replies, reporting, deleting, voting and praising. Most success callbacks carry the
 * list positions or ids the screen needs to update the right row.
 */
package com.lorrono.bignewsevents.module.community.view;

import com.lorrono.bignewsevents.entity.CommentVote;
import com.lorrono.bignewsevents.entity.bean.CreatedChildComment;
import com.lorrono.bignewsevents.entity.bean.PosterChildComments;
import com.lorrono.bignewsevents.entity.bean.PosterCommentsBean;
import com.lorrono.bignewsevents.entity.bean.PosterDetail;

import okhttp3.ResponseBody;

public interface PosterCommentView {
    void showNetWorkError();
    void showloading();
    void getPosterDetailSuccess(boolean isLoading, PosterDetail posterDetail, boolean isCurrentUserLiked);
    /**
     * This failure reports an int code rather than an error body.
     */
    void getPosterDetailFailed(int code);
    void getPosterCommentSuccess(boolean isLoading, boolean isRefresh, PosterCommentsBean posterCommentsBean);
    void getPosterCommentFailed();
    void getChildCommentSuccess(int position, PosterChildComments posterChildComments, PosterCommentsBean.CommentsBean commentsBean);
    void showPosterCommentReplyEdit(int postId, boolean isChild,String name);
    void reportComment(int id ,boolean isChild);
    /**
     * Together with isChild, position and parentPosition tell the screen which row was removed.
     */
    void deleteCommentSuccess(int position,int parentPosition,boolean isChild);
    void deletCommentFailed();
    void deletePosterSuccess();
    void voteCommentSuccess(CommentVote commentVote,int commentId,boolean isUp,int position);
    void voteCommentFailed();
    void praiseSuccess();
    void praiseFailed();
    void createChildCommentSuccess(CreatedChildComment createdChildComment,int replyId,int parenComId);
    void createChildFailed(ResponseBody errorBody);

}
