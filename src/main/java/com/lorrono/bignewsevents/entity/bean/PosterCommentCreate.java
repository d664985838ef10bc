/*
 * Wraps one PosterCommentsBean.CommentsBean under the comment key, reusing the same type a listed
 * poster comment uses; getComment returns null until setComment runs.
 */
package com.lorrono.bignewsevents.entity.bean;

public class PosterCommentCreate {

    /**
     * comment : {"id":42,"poster_id":11441,"created_at":"2016/07/14 16:55:12+08:00","likes_count":0,"m4v_url":"","mp4_url":"","hls_url":"","content":"早上好","child_comments_count":0,"have_liked":false}
     */

    private PosterCommentsBean.CommentsBean comment;

    public PosterCommentsBean.CommentsBean getComment() {
        return comment;
    }

    public void setComment(PosterCommentsBean.CommentsBean comment) {
        this.comment = comment;
    }

}
