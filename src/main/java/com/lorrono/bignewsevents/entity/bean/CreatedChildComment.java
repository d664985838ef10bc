/*
 * Wraps a single ChildComment stored under the comment key; getComment returns null until
 * setComment stores one.
 */
package com.lorrono.bignewsevents.entity.bean;

public class CreatedChildComment {

    /**
     * comment : {"id":1730,"created_at":"2016/07/01 09:45:36+08:00","content":"140121","have_liked":false,"likes_count":0,"child_comments_count":0}
     */

    private ChildComment comment;

    public ChildComment getComment() {
        return comment;
    }

    public void setComment(ChildComment comment) {
        this.comment = comment;
    }

}
