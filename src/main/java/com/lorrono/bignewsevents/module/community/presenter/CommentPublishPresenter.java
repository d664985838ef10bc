/*
 * Sends a comment for a post and fetches an upload token through Retrofit, reporting each outcome
 * to the view it was built with. Both methods show loading first and enqueue the request
 * asynchronously. Each then calls one of three view methods: success, failure for a non-2xx reply,
 * or network error when the call itself fails.
 */
package com.lorrono.bignewsevents.module.community.presenter;

import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.entity.bean.PosterCommentCreate;
import com.lorrono.bignewsevents.entity.bean.UploadTokeBean;
import com.lorrono.bignewsevents.module.community.view.CommentPublishView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentPublishPresenter  implements CommentPublishContract{
    private CommentPublishView view;

    public CommentPublishPresenter(CommentPublishView view) {
        this.view = view;
    }

    @Override
    public void publishCommentPoster(int postId, String comment, String file) {
        view.showloading();
        // The fixed string "Post" is passed between the post id and the file. The argument order
        // follows createPosterComment, so comment comes before postId here.
        ApiFactory.getApiService().createPosterComment(comment,postId,"Post",file)
                .enqueue(new Callback<PosterCommentCreate>() {
                    @Override
                    public void onResponse(Call<PosterCommentCreate> call, Response<PosterCommentCreate> response) {
                        if (response.isSuccessful()){
                            view.successPublishPosterComment(response.body());
                        }else {
                            // Non-2xx replies hand the raw error body to the view; onFailure
                            // covers the case of no reply at all, such as a lost connection.
                            view.failedPublishPosterComment(response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<PosterCommentCreate> call, Throwable t) {
                        view.showNetWorkError();
                    }
                });
    }

    @Override
    public void getUpLoadToken() {
        view.showloading();
        ApiFactory.getApiService().getUpLoadToken().enqueue(new Callback<UploadTokeBean>() {
            @Override
            public void onResponse(Call<UploadTokeBean> call, Response<UploadTokeBean> response) {
                if (response.isSuccessful()){
                    // token and bucker are read from the same parsed body and handed to the view
                    // together.
                    String token =  response.body().getUpload_token();
                    String bucker = response.body().getBucker();
                    view.successGetUploadToken(token,bucker);
                }else {
                    view.failedGetUploadToken();
                }
            }

            @Override
            public void onFailure(Call<UploadTokeBean> call, Throwable t) {
                view.showNetWorkError();
            }
        });
    }
}
