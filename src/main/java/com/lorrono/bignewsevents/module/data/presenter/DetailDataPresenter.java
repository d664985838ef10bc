/*
 * Loads per-site play counts for the detail view and passes the response through unchanged.
 * loadingDetailData signals loading first and sends stack to the API as given. A missing body, an
 * HTTP error and a failed call all reach the view as the same error message.
 */
package com.lorrono.bignewsevents.module.data.presenter;

import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.entity.VideoSingleNums;
import com.lorrono.bignewsevents.module.data.DetailDataView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Desc : 详细数据加载类实现
 */
public class DetailDataPresenter {
    private DetailDataView detailView;

    public DetailDataPresenter(DetailDataView detailView) {
        this.detailView = detailView;
    }

    public void loadingDetailData(String videoList, String startTime,
                                  String endTime, int interval, String stack) {
        // Loading is shown before the request is queued, and every callback path then ends in
        // either showDetailData or showErrorInfo.
        detailView.showLoading();
        // Unlike ChartDataPresenter, this call does not convert stack, so "all_detail" reaches the
        // API as it is.
        Call<ArrayList<VideoSingleNums>> call = ApiFactory.getApiService().getAllData(videoList,
                startTime,
                endTime,
                interval,
                stack);
        call.enqueue(new Callback<ArrayList<VideoSingleNums>>() {
            @Override
            public void onResponse(Call<ArrayList<VideoSingleNums>> call, Response<ArrayList<VideoSingleNums>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        detailView.showDetailData(response.body());
                    } else {

                        detailView.showErrorInfo("获取数据失败。");
                    }
                } else {
                    detailView.showErrorInfo("获取数据失败。");
                }
            }

            @Override
            public void onFailure(Call<ArrayList<VideoSingleNums>> call, Throwable t) {
                // 网络连接错误
                detailView.showErrorInfo("获取数据失败。");
            }
        });
    }

    public void performDestroy() {

    }
}
