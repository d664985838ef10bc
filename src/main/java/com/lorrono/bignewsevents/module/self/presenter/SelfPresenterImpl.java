/*
 * Bridges a SelfView and the remote API: each method starts one asynchronous Retrofit request and
 * reports the outcome back to the view held since construction. The three load methods call
 * showLoading first, while follow and unfollow do not. Every callback splits results three ways: a
 * successful HTTP response hands its parsed body to a view method specific to that request, any
 * other HTTP status calls showFailure, and a request that ends without a response calls
 * showNetwokError. Requests run independently, so nothing orders their callbacks relative to one
 * another.
 */
package com.lorrono.bignewsevents.module.self.presenter;

import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.entity.GroupList;
import com.lorrono.bignewsevents.entity.bean.FollowResultBean;
import com.lorrono.bignewsevents.entity.bean.PostBean;
import com.lorrono.bignewsevents.entity.bean.UnfollowResultBean;
import com.lorrono.bignewsevents.entity.bean.UsersBean;
import com.lorrono.bignewsevents.module.self.view.SelfView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelfPresenterImpl implements SelfPresenter {
    /**
     * Receives every callback result; it is set once in the constructor and never cleared here.
     */
    private SelfView view;

    public SelfPresenterImpl(SelfView view){
        this.view = view;
    }
    @Override
    public void loadingUserPost(int id, int page) {
        view.showLoading();
        ApiFactory.getApiServiceById().getUserPost(id,page,2).enqueue(new Callback<PostBean>() {
            @Override
            public void onResponse(Call<PostBean> call, Response<PostBean> response) {
                // isSuccessful is true only for 2xx statuses; a 4xx or 5xx reply still arrives in
                // onResponse rather than onFailure, so it is routed to showFailure here.
                if(response.isSuccessful()){
                    PostBean postBean = response.body();
                    view.showPosterData(postBean);
                }else {
                  view.showFailure();
                }

            }

            @Override
            public void onFailure(Call<PostBean> call, Throwable t) {
              view.showNetwokError();
            }
        });
    }

    @Override
    public void loadMyGroupsData(int id, int listType) {
        view.showLoading();
        ApiFactory.getApiServiceById().getGroupList(id,6,listType).enqueue(new Callback<GroupList>() {
            @Override
            public void onResponse(Call<GroupList> call, Response<GroupList> response) {
                if (response.isSuccessful()){
                    GroupList list = response.body();
                    if (view !=null){
                        view.showMyGroupList(list);
                    }
                }else {
                  view.showFailure();
                }

            }

            @Override
            public void onFailure(Call<GroupList> call, Throwable t) {
              view.showNetwokError();
            }
        });
    }

    @Override
    public void loadUserInfo(int id) {
      view.showLoading();
        ApiFactory.getApiService().getUserInfo(id).enqueue(new Callback<UsersBean>() {
            @Override
            public void onResponse(Call<UsersBean> call, Response<UsersBean> response) {
                if (response.isSuccessful()){
                    view.showUserInfo(response.body());
                }else{
                  view.showFailure();
                }
            }

            @Override
            public void onFailure(Call<UsersBean> call, Throwable t) {
                view.showNetwokError();
            }
        });
    }

    @Override
    public void followUser(int id) {
        ApiFactory.getApiService().followAMember(id).enqueue(new Callback<FollowResultBean>() {
            @Override
            public void onResponse(Call<FollowResultBean> call, Response<FollowResultBean> response) {
              if (response.isSuccessful()){
                  view.followSuccess(response.body());
              }else {
                view.showFailure();
              }
            }

            @Override
            public void onFailure(Call<FollowResultBean> call, Throwable t) {
                view.showNetwokError();
            }
        });
    }

    @Override
    public void cancelFollowUser(int id) {
        // Mirrors followUser but reports success through unfolowSuccess with the unfollow result
        // body.
        ApiFactory.getApiService().unfollowAMember(id).enqueue(new Callback<UnfollowResultBean>() {
            @Override
            public void onResponse(Call<UnfollowResultBean> call, Response<UnfollowResultBean> response) {
                if (response.isSuccessful()){
                    view.unfolowSuccess(response.body());
                }else {
                  view.showFailure();
                }
            }

            @Override
            public void onFailure(Call<UnfollowResultBean> call, Throwable t) {
                view.showNetwokError();
            }
        });
    }
}
