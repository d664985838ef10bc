/*
 * Callbacks a presenter drives to show a profile screen's state: a loading indicator, a generic
 * failure or network error, and one result method per request carrying its parsed body, such as
 * posts, group list, user info and follow or unfollow outcomes.
 */
package com.lorrono.bignewsevents.module.self.view;

import com.lorrono.bignewsevents.entity.GroupList;
import com.lorrono.bignewsevents.entity.bean.FollowResultBean;
import com.lorrono.bignewsevents.entity.bean.PostBean;
import com.lorrono.bignewsevents.entity.bean.UnfollowResultBean;
import com.lorrono.bignewsevents.entity.bean.UsersBean;

import okhttp3.ResponseBody;

public interface SelfView {
    void showLoading();

    void showNetwokError();

    void showSuccess();

    void showFailure();

    void showPosterData(PostBean postBean);

    void showPosterDataError(ResponseBody responseBody);

    void showMyGroupList(GroupList groupList);

    void showUserInfo(UsersBean usersBean);

    void followSuccess(FollowResultBean followResultBean);

    void unfolowSuccess(UnfollowResultBean unfollowResultBean);
}
