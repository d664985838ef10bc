/*
 * Loads a group's posts and popular posts, and likes or unlikes posts for a PostListView. Each
 * request is enqueued through Retrofit. Every callback first hides loading, then passes results on
 * only for 2xx replies. View calls go through null checks, directly or via showLoading and
 * hideLoading, so a null view makes them no-ops.
 */
package com.lorrono.bignewsevents.module.community.presenter;

import com.lorrono.bignewsevents.api.BaoApiService;
import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.entity.bean.PostBean;
import com.lorrono.bignewsevents.module.community.view.PostListView;
import com.lorrono.bignewsevents.utils.LogUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PosterListPresenter implements PosterListContract {
    BaoApiService apiService;
    PostListView view;

    public PosterListPresenter(PostListView view) {
        this.view = view;
        // Taken once here and used by the two list loads; the like calls fetch a service from
        // ApiFactory again instead.
        apiService = ApiFactory.getApiService();
    }

    @Override
    public void loadPostersData(int id, int per, int page) {
        LogUtils.d("load_posters", "加载全部帖子，group id: " + id);
        // No loading is shown before this request, yet each outcome hides it.
        apiService
                .getPosts(id,per,page)
                .enqueue(new Callback<PostBean>() {
                    @Override
                    public void onResponse(Call<PostBean> call, Response<PostBean> response) {
                        hideLoading();
                        // Non-2xx replies only hide loading; the view gets no list and no error
                        // callback.
                        if(response.isSuccessful()){
                            // A 2xx reply with no body passes null to showPosterList.
                            PostBean bean = response.body();
                            if(view != null){
                                view.showPosterList(bean);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PostBean> call, Throwable t) {
                        // Network failures are silent apart from hiding loading.
                        hideLoading();
                    }
                });
    }

    @Override
    public void likeAPoster(int postId) {
        // Loading is shown here and hidden first in every callback.
        showLoading();
        ApiFactory.getApiService().likeAPost(postId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoading();
                // 2xx reports true and HTTP errors report false. A network failure reports nothing
                // and only hides loading.
                if (response.isSuccessful()) {
                    if (view != null) {
                        view.showLikeResult(true);
                    }
                } else {
                    if (view != null) {
                        view.showLikeResult(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideLoading();
            }
        });
    }

    @Override
    public void unLikedAPoster(int postId) {
        // Same as likeAPoster, but reports through showUnlikedResult.
        showLoading();
        ApiFactory.getApiService().unLikeAPost(postId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoading();
                if (response.isSuccessful()) {
                    if (view != null) {
                        view.showUnlikedResult(true);
                    }
                } else {
                    if (view != null) {
                        view.showUnlikedResult(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideLoading();
            }
        });
    }

    @Override
    public void loadPopularPosts(int id, int per, int page) {
        LogUtils.d("load_posters", "加载精华帖，group id: " + id);
        // Mirrors loadPostersData, using getPopularPosts and showPopularPosts. Non-2xx replies and
        // failures again only hide loading.
        apiService
                .getPopularPosts(id,per,page)
                .enqueue(new Callback<PostBean>() {
                    @Override
                    public void onResponse(Call<PostBean> call, Response<PostBean> response) {
                        hideLoading();
                        if(response.isSuccessful()){
                            PostBean bean = response.body();
                            if(view != null){
                                view.showPopularPosts(bean);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PostBean> call, Throwable t) {
                        hideLoading();
                    }
                });
    }

    public void performDestroy() {
    }

    /**
     * Both helpers skip the view call when view is null.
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
}
