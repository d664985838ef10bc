/*
 * Loads a single post's data and likes or unlikes a post, reporting to a PosterDataView. Each
 * method shows loading, enqueues a Retrofit call and ends in a view success, failure or
 * network-error callback. Loading goes through getApiServiceById, while the like calls use
 * getApiService.
 */
package com.lorrono.bignewsevents.module.community.presenter;

import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.entity.bean.PostBean;
import com.lorrono.bignewsevents.module.community.view.PosterDataView;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PosterDataPresenter  implements PosterDataContract{
    private PosterDataView view;

    public PosterDataPresenter(PosterDataView view) {
        this.view = view;
    }

    /**
     * isInitial and isRefresh are not sent to the server. They are captured as finals and handed
     * back with the data so the view gets them alongside the result.
     */
    @Override
    public void loadingData(final boolean isInitial, final boolean isRefresh, int postId) {
        view.showLoading();
        ApiFactory.getApiServiceById().getPost(postId,30).enqueue(new Callback<PostBean>() {
            @Override
            public void onResponse(Call<PostBean> call, Response<PostBean> response) {
                if (response.isSuccessful()){
                    PostBean bean = response.body();
                    // A 2xx reply with no body is still treated as an error. Retrofit's
                    // errorBody() is null for a successful response, so the view receives null in
                    // that case.
                    if (bean!=null){
                        view.showPosterData(bean,isInitial,isRefresh);
                    }else {
                        view.showPosterDataError(response.errorBody());
                    }
                }else {
                    view.showPosterDataError(response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<PostBean> call, Throwable t) {
                view.showNetwokError();
            }
        });

    }

    @Override
    public void likeAPoster(int postId) {
        view.showLoading();
        ApiFactory.getApiService().likeAPost(postId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Like and unlike share showSuccess and showFailure, so the callbacks alone do not
                // say which action finished.
                if (response.isSuccessful()){
                    view.showSuccess();
                }else {
                    view.showFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.showNetwokError();
            }
        });
    }

    @Override
    public void unLikedAPoster(int postId) {
        view.showLoading();
        ApiFactory.getApiService().unLikeAPost(postId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    view.showSuccess();
                }else {
                    view.showFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.showNetwokError();
            }
        });
    }

    public void performDestroy() {
    }
}
