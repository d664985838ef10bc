/*
 * Declares publishing a post comment and requesting an upload token.
 */
package com.lorrono.bignewsevents.module.community.presenter;

public interface CommentPublishContract {
    void publishCommentPoster(int postId, String comment, String file);
    void getUpLoadToken();
}
