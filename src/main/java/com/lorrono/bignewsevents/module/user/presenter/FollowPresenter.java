/*
 * Loads pages of follower and following members and sends follow and unfollow requests through
 * ApiService, then reports the results to a MemberView. Every public method checks the network
 * first: when offline it only calls showNoNetwork and sends nothing. Otherwise it shows loading,
 * enqueues the call, and hides loading in both callbacks before passing on the result. List errors
 * go to showLoadingFailed, while follow and unfollow errors pass an HTTP status, or -1, to the
 * view. performDestroy detaches the view, and every callback checks for that, so a response that
 * arrives afterwards is dropped.
 */
package com.lorrono.bignewsevents.module.user.presenter;

import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.api.ApiService;
import com.lorrono.bignewsevents.module.user.view.MemberView;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.entity.FollowersMemberList;
import com.lorrono.bignewsevents.entity.FollowingMemberList;
import com.lorrono.bignewsevents.entity.bean.FollowResultBean;
import com.lorrono.bignewsevents.entity.bean.UnfollowResultBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowPresenter implements FollowActions {

    /**
     * Set to null by performDestroy, so every use below is guarded by a null check.
     */
    private MemberView view;
    /**
     * Filled from ApiFactory in the constructor and shared by all four requests.
     */
    ApiService apiService;

    public static final int REPEAT_FOLLOW = 400;
    public static final int FOLLOW_SELF = 409;
    public static final int UNFOLLOW_SELF = 409;
    public static final int NOT_FOUND_MEMBER = 400;

    public FollowPresenter(MemberView view) {
        this.view = view;
        if (apiService == null) {
            apiService = ApiFactory.getApiService();
        }
    }

    /**
     * Requests already enqueued still finish, but their results no longer reach any view.
     */
    public void performDestroy() {
        view = null;
    }

    @Override
    public void getFollowersMembers(int userId, int per, int page) {
        LogUtils.d("load_members", "请求粉丝列表数据, per = " + per + ", page = " + page + ", userId =" + userId);
        // When offline, no request is built and no loading indicator appears, only the no-network
        // notice.
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetwork();
            LogUtils.d("load_members", "无网络");
        } else {
            showLoading();
            // userId, per and page go to the API unchanged; enqueue runs the call asynchronously,
            // and exactly one of onResponse or onFailure runs later.
            apiService.getFollowersMembers(userId, per, page).enqueue(new Callback<FollowersMemberList>() {
                @Override
                public void onResponse(Call<FollowersMemberList> call, Response<FollowersMemberList> response) {
                    // Loading is hidden before the branch, so it is cleared on an HTTP error as
                    // well as on success.
                    hideLoading();
                    // isSuccessful holds only for status codes 200 to 299, so a 404 or 500
                    // response ends in showLoadingFailed instead of a list.
                    if (response.isSuccessful()) {
                        LogUtils.d("load_members", "请求粉丝列表数据,成功！！！");
                        FollowersMemberList list = response.body();
                        if (view != null) {
                            view.showFollowersMemberList(list);
                        }
                    } else {
                        showLoadingFailed();
                    }
                }

                @Override
                public void onFailure(Call<FollowersMemberList> call, Throwable t) {
                    // Reached when no usable response arrived at all, for example on a network
                    // error, so the view gets the same failure notice as for an HTTP error.
                    hideLoading();
                    showLoadingFailed();
                }
            });
        }

    }

    @Override
    public void getFollowingMembers(int userId, int per, int page) {
        LogUtils.d("load_members", "请求关注列表数据, per = " + per + ", page = " + page + ", userId =" + userId);
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetwork();
            LogUtils.d("load_members", "无网络");
        } else {
            showLoading();
            // Same flow as the followers request, but the page is delivered to
            // showFollowingMemberList.
            apiService.getFollowingMembers(userId, per, page).enqueue(new Callback<FollowingMemberList>() {
                @Override
                public void onResponse(Call<FollowingMemberList> call, Response<FollowingMemberList> response) {
                    hideLoading();
                    if (response.isSuccessful()) {
                        LogUtils.d("load_members", "请求关注列表数据,成功！！！");
                        FollowingMemberList list = response.body();
                        if (view != null) {
                            view.showFollowingMemberList(list);
                        }
                    } else {
                        showLoadingFailed();
                    }
                }

                @Override
                public void onFailure(Call<FollowingMemberList> call, Throwable t) {
                    hideLoading();
                    showLoadingFailed();
                }
            });
        }
    }

    @Override
    public void follow(int followingId) {
        LogUtils.d("load_members", "加关注, user id = " + followingId);
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetwork();
            LogUtils.d("load_members", "无网络");
        } else {
            showLoading();
            apiService.followAMember(followingId).enqueue(new Callback<FollowResultBean>() {
                @Override
                public void onResponse(Call<FollowResultBean> call, Response<FollowResultBean> response) {
                    hideLoading();
                    // Unlike the list calls, a non-2xx response hands its HTTP status code to the
                    // view, so the view can react to specific codes instead of showing a generic
                    // failure.
                    if (view != null) {
                        if (response.isSuccessful()) {
                            LogUtils.d("load_members", "加关注,成功！！！");
                            FollowResultBean followResultBean = response.body();
                            view.showFollowSuccessful(followResultBean);
                        } else {
                            view.showFollowUnsuccessful(response.code());
                        }
                    }
                }

                @Override
                public void onFailure(Call<FollowResultBean> call, Throwable t) {
                    hideLoading();
                    if (view != null) {
                        // -1 marks a failure with no HTTP response; real status codes are always
                        // positive.
                        view.showFollowUnsuccessful(-1);
                    }
                }
            });
        }
    }

    @Override
    public void unfollow(int followingId) {
        LogUtils.d("load_members", "取消关注, user id = " + followingId);
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetwork();
            LogUtils.d("load_members", "无网络");
        } else {
            showLoading();
            // Mirrors follow, reporting through the unfollow success and failure callbacks, with
            // -1 when no response arrived.
            apiService.unfollowAMember(followingId).enqueue(new Callback<UnfollowResultBean>() {
                @Override
                public void onResponse(Call<UnfollowResultBean> call, Response<UnfollowResultBean> response) {
                    hideLoading();
                    if (view != null) {
                        if (response.isSuccessful()) {
                            LogUtils.d("load_members", "取消关注,成功！！！");
                            UnfollowResultBean unfollowResultBean = response.body();
                            view.showUnfollowSuccessful(unfollowResultBean);
                        } else {
                            view.showUnollowUnsuccessful(response.code());
                        }
                    }
                }

                @Override
                public void onFailure(Call<UnfollowResultBean> call, Throwable t) {
                    hideLoading();
                    if (view != null) {
                        view.showUnollowUnsuccessful(-1);
                    }
                }
            });
        }
    }

    /**
     * These helpers wrap each view call in the null check that performDestroy makes necessary.
     */
    private void showLoading() {
        if (view != null) {
            view.showLoading();
        }
    }

    private void hideLoading() {
        if (view != null) {
            view.hideLoading();
        }
    }

    private void showNoNetwork() {
        if (view != null) {
            view.showNoNetwork();
        }
    }

    /**
     * Logs before the null check, so a failure is recorded even after the view has been detached.
     */
    private void showLoadingFailed() {
        LogUtils.d("load_members", "请求服务器失败...");
        if (view != null) {
            view.showLoadingFailed();
        }
    }
}
