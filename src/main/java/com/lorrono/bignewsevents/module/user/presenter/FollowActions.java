/*
 * Declares the member-list loading and follow/unfollow requests a presenter must offer.
 */
package com.lorrono.bignewsevents.module.user.presenter;

public interface FollowActions {

    void getFollowersMembers(int userId, int perPage, int page);

    void getFollowingMembers(int userId, int perPage, int page);

    void follow(int followingId);

    void unfollow(int followingId);

}
