/*
 * Fetches pages of saved collections and sends deletions by id through the shared API service;
 * load results are reported back to the view given to the constructor. Both requests are enqueued
 * asynchronously, so each method returns at once and the outcome arrives later in a callback. Each
 * load callback hides the view's loading state before showing either data or an error, so the view
 * is never left loading. A success and a failure each end in exactly one of showCollectionData or
 * showCollectionError.
 */
package com.lorrono.bignewsevents.module.collection.presenter;

import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.entity.Collections;
import com.lorrono.bignewsevents.entity.bean.CollectionBean;
import com.lorrono.bignewsevents.module.collection.view.CollectionView;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectionPresenter implements CollectionContract {

    /**
     * Set once in the constructor; every load result is routed to this view.
     */
    private CollectionView view;

    public CollectionPresenter(CollectionView view) {
        this.view = view;
    }

    @Override
    public void loadCollections(int page_size, int page) {
        ApiFactory.getApiService().getCollections(page_size, page)
                .enqueue(new Callback<Collections>() {
                    @Override
                    public void onResponse(Call<Collections> call, Response<Collections> response) {
                        view.hideCollectionLoading();
                        // A non-2xx status and a 2xx with no parsed body both end in the same
                        // error call as a transport failure.
                        if (response.isSuccessful()){
                            if (response.body() != null)
                                view.showCollectionData(response.body());
                            else
                                view.showCollectionError();
                        } else {
                            view.showCollectionError();
                        }
                    }

                    @Override
                    public void onFailure(Call<Collections> call, Throwable t) {
                        view.hideCollectionLoading();
                        view.showCollectionError();
                    }
                });
    }

    @Override
    public void deleteCollection(CollectionBean collection) {
        ApiFactory.getApiService().deleteCollections(collection.getId())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }
}
