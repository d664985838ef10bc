/*
 * Loads another user's posts one page at a time, 30 per page. It passes the result or error to the
 * view together with the page number and load-more flag, so the view can append to its list or
 * replace it.
 */
package com.lorrono.bignewsevents.module.community.presenter;

import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.entity.bean.PostBean;
import com.lorrono.bignewsevents.module.community.view.UserPostView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * description: 他人帖子列表
 */

public class UserPostPresenter implements UserPostContract {
    private UserPostView userPostView;

    public UserPostPresenter(UserPostView view){
        userPostView =view;
    }

    @Override
    public void loadingUserPost(final boolean isLoadMore, int userId, final int page) {
        ApiFactory.getApiServiceById().getUserPost(userId,page,30).enqueue(new Callback<PostBean>() {
            @Override
            public void onResponse(Call<PostBean> call, Response<PostBean> response) {
                    // The loading callback fires only once a response arrives, just before the
                    // result is shown, and a network failure skips it.
                    userPostView.showLoading();
                if(response.isSuccessful()){
                    userPostView.showPosterData(isLoadMore,response.body(),page);
                }else{
                    userPostView.showPosterDataError(page,response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<PostBean> call, Throwable throwable) {
                userPostView.showNetwokError();
            }
        });

    }
}
