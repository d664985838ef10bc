/*
 * Declares loading a user's posts by page, with a refresh flag.
 */
package com.lorrono.bignewsevents.module.community.presenter;

public interface UserPostContract {
    void loadingUserPost(boolean isRefresh,int userId,int page);
}
