/*
 * Declares the loads and follow actions a profile screen asks its presenter to run for a user id.
 */
package com.lorrono.bignewsevents.module.self.presenter;

public interface SelfPresenter {
    void loadingUserPost(int id,int page);

    void loadMyGroupsData(int id,int page);

    void loadUserInfo(int id);

    void followUser(int id);

    void cancelFollowUser(int id);

}
