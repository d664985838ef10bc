/*
 * Connects the poster-publish screen to the network API. Each public method first tells the view
 * to show loading, then enqueues an asynchronous Retrofit request and returns at once. The outcome
 * arrives later through one of the view's callbacks: success, an HTTP error, or showNetWorkError
 * when the request could not complete. getUpLoadToken supplies the upload token and bucket, and
 * publishPoster sends the post itself.
 */
package com.lorrono.bignewsevents.module.community.presenter;

import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.entity.bean.UploadTokeBean;
import com.lorrono.bignewsevents.module.community.view.PosterPublishView;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PosterPublishPresenter implements  PosterPublishContract {

    private PosterPublishView posterPublishView;


    public PosterPublishPresenter(PosterPublishView view){
        posterPublishView = view;
    }

    @Override
    public void getUpLoadToken() {
        posterPublishView.showloading();
        ApiFactory.getApiService().getUpLoadToken().enqueue(new Callback<UploadTokeBean>() {
            @Override
            public void onResponse(Call<UploadTokeBean> call, Response<UploadTokeBean> response) {
                // isSuccessful holds only for HTTP 2xx codes, so a 4xx or 5xx reply lands in the
                // else branch, while a connection failure reaches onFailure instead.
                if(response.isSuccessful()){
                    String token = response.body().getUpload_token();
                    String buckee = response.body().getBucker();
                    posterPublishView.successGetUploadToken(token,buckee);
                }else{
                    posterPublishView.failedGetUploadToken();
                }
            }

            @Override
            public void onFailure(Call<UploadTokeBean> call, Throwable throwable) {
               posterPublishView.showNetWorkError();
            }
        });
    }

    @Override
    public void publishPoster(int group_id,String title, String content,String images) {
        posterPublishView.showloading();
        // images travels as a single string, and the last argument is always 0 for every post
        // published here.
        ApiFactory.getApiService().publishPost(group_id,title,content,images,0).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                   if(response.isSuccessful()){
                       posterPublishView.successPublishPoster();
                   }else{
                       posterPublishView.failedPublishPoster(response.errorBody());
                   }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                posterPublishView.showNetWorkError();
            }
        });
    }
}
