/*
 * Declares the post detail screen's actions: loading a post, its comments and child comments,
 * creating child comments, liking posts and comments, deleting comments or the post, opening a
 * reply editor and reporting a comment. Flags and positions are mostly passed back to the view
 * rather than sent to the server.
 */
package com.lorrono.bignewsevents.module.community.presenter;

import com.lorrono.bignewsevents.entity.bean.PosterCommentsBean;

public interface PosterDetailContract {
    void loadPoster(boolean isRefresh,boolean hasrefreshHeader,int posterId);
    void loadComment(boolean isRefresh,boolean isHasLoadMore,int posterId,int page,int per_page);//获取帖子评论列表
    void loadChildComment(int childCommentId,PosterCommentsBean.CommentsBean oldBean,int page);//获取子评论列表
    void creatChildComment(int parentId,String cintent,int replyToId,int position,int commentNum);//创建子评论
    void likePoster(int posterId);//点赞
    void unlikePoster(int posterId);//取消点赞
    void likeComment(int commentId,int postion,boolean isChildInclude);//主要用来点赞评论或者子评论
    void deleteComment(int commentId,int position,boolean isChildInclude);//主要用来删除评论或者子评论
    void replyPosterComment(int postion,boolean isChildInclude,String replyWho);//回复帖子的评论
    void deletePoster(int posterId);
    void reportComment(int posterId, String commentId);
}
