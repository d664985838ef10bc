/*
 * Receives FollowPresenter's results. Loading is shown and hidden around each request. A page of
 * followers or following members is delivered on success. A follow or unfollow outcome arrives
 * with its result body, or with an HTTP status code or -1 on failure. There are also notices for
 * no network and for failed loads.
 */
package com.lorrono.bignewsevents.module.user.view;

import com.lorrono.bignewsevents.entity.FollowersMemberList;
import com.lorrono.bignewsevents.entity.FollowingMemberList;
import com.lorrono.bignewsevents.entity.bean.FollowResultBean;
import com.lorrono.bignewsevents.entity.bean.UnfollowResultBean;

public interface MemberView {

    void showLoading();

    void hideLoading();

    void showFollowersMemberList(FollowersMemberList followersMemberList);

    void showFollowingMemberList(FollowingMemberList followingMemberList);

    void showFollowSuccessful(FollowResultBean followResultBean);

    void showUnfollowSuccessful(UnfollowResultBean unfollowResultBean);

    void showFollowUnsuccessful(int statusCode);

    void showUnollowUnsuccessful(int statusCode);

    void showNoNetwork();

    void showLoadingFailed();
}
