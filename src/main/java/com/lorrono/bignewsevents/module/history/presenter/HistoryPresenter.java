/*
 * Connects the history screen to the remote API. loadHistory fetches one page of play histories
 * asynchronously and reports the result through the HistoryView passed to the constructor.
 * deleteHistory sends a delete request for one record by its id. Only HistoryView methods are
 * called back, so the view decides how results and errors appear.
 */
package com.lorrono.bignewsevents.module.history.presenter;

import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.entity.PlayHistories;
import com.lorrono.bignewsevents.entity.bean.PlayHistoryBean;
import com.lorrono.bignewsevents.module.history.view.HistoryView;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryPresenter implements HistoryPresenterContract {

    private HistoryView view;

    public HistoryPresenter(HistoryView view) {
        this.view = view;
    }

    @Override
    public void loadHistory(int per_page, int page) {
        Call<PlayHistories> call = ApiFactory
                .getApiService()
                .getPlayHistories(per_page, page);
        // Both callbacks hide the loading indicator first, so it is cleared whatever the outcome.
        call.enqueue(new Callback<PlayHistories>() {

            @Override
            public void onResponse(Call<PlayHistories> call, Response<PlayHistories> response) {
                view.hideHistoryLoading();
                // A successful response with an empty body is treated as an error, so
                // showHistoryData is never handed null from here.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        view.showHistoryData(response.body());
                    } else {
                        view.showHistoryError();
                    }
                } else {
                    view.showHistoryError();
                }
            }

            @Override
            public void onFailure(Call<PlayHistories> call, Throwable t) {
                view.hideHistoryLoading();
                view.showHistoryError();
            }

        });
    }

    @Override
    public void deleteHistory(PlayHistoryBean history) {
        // Only the record's id is sent; removing it from the shown list is left to the caller.
        Call<ResponseBody> call = ApiFactory.getApiService().deletePlayHistory(history.getId());
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
