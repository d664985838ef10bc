package com.lorrono.bignewsevents.entity;

/**
 * Wrapper for a single comment object returned after creating a comment; the payload sits under a
 * "comment" key.
 */
public class CommentCreate {

    /**
     * id : 39
     * created_at : 2016/06/24 10:37:56+08:00
     * user_id :
     * user_name :
     * user_avatar :
     * likes_count : 0
     * m4v_url :
     * mp4_url :
     * hls_url :
     * content : 春天是个播种收获的季节
     * child_comments_count : 0
     * have_liked : false
     */

    private BZComments.Comment comment;

    public BZComments.Comment getComment() {
        return comment;
    }

    public void setComment(BZComments.Comment comment) {
        this.comment = comment;
    }
}
