/*
 * Runs paged keyword searches through the API service from ApiFactory and reports each outcome to
 * the SearchView given at construction. Each call first shows loading and then enqueues an
 * asynchronous Retrofit call. A successful response with a non-null body goes to the view as data.
 * A non-2xx response or a null body goes to the view as an error body, and a transport failure
 * becomes a network error. The second method also logs each video thumbnail and passes the
 * auto-search flag on as the view's hasResult argument.
 */
package com.lorrono.bignewsevents.module.common.search;

import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.module.common.SearchView;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.entity.bean.SearchBean;
import com.lorrono.bignewsevents.entity.bean.VideoBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchPresenterImpl implements SearchPresenter {

    /**
     * This is the only state, and both callbacks of every pending call report to it.
     */
    private SearchView view;

    public SearchPresenterImpl(SearchView view) {
        this.view = view;
    }

    @Override
    public void loadingSearchData(final boolean isRefresh, int page, int size, String key) {

        view.showLoading();
        Call<SearchBean> beanCall = ApiFactory.getApiServiceById().getSearchResult(page, size, key);
        beanCall.enqueue(new Callback<SearchBean>() {
            @Override
            public void onResponse(Call<SearchBean> call, Response<SearchBean> response) {

                // isSuccessful is true only for HTTP 2xx codes; any other code goes to the error
                // branch below.
                if (response.isSuccessful()) {

                    SearchBean searchBean = response.body();

                    if (searchBean != null) {

                        view.showSearchData(searchBean, isRefresh);

                    } else {

                        view.showSearchDataError(response.errorBody());

                    }

                } else {

                    view.showSearchDataError(response.errorBody());

                }
            }

            @Override
            public void onFailure(Call<SearchBean> call, Throwable t) {
                view.showNetwokError();
            }
        });


    }


    @Override
    public void loaidngSearch(final boolean isRefrsh, final boolean isAutoSearch, int page, int size, String key) {
        LogUtils.e("loaidngSearch", "...........................");
        view.showLoading();
        Call<SearchBean> call = ApiFactory.getApiServiceById().getSearchResult(page, size, key);
        call.enqueue(new Callback<SearchBean>() {
            @Override
            public void onResponse(Call<SearchBean> call, Response<SearchBean> response) {

                if (response.isSuccessful()) {

                    SearchBean searchBean = response.body();

                    if (searchBean != null) {


                        // Assumes the body always carries a video list. The loop only logs each
                        // thumbnail and does not filter or change the list.
                        List<VideoBean> videoList = searchBean.getVideos();

                        for (int i = 0; i < videoList.size(); i++) {

                            LogUtils.e("loaidngSearch", "searchBean" + videoList.get(i).getThumbnail());

                        }

                        // hasResult just mirrors isAutoSearch: an automatic search reports true
                        // and a typed search reports false, whatever the list holds.
                        boolean hasResult;

                        if (isAutoSearch) {

                            hasResult = true;

                        } else {

                            hasResult = false;

                        }


                        view.showSearchVideoResult(searchBean, isRefrsh, hasResult);

                    } else {
                        LogUtils.e("loaidngSearch", "searchBean+++++++++++++++++++++");
                        view.showSearchDataError(response.errorBody());

                    }

                } else {

                    view.showSearchDataError(response.errorBody());

                }
            }

            @Override
            public void onFailure(Call<SearchBean> call, Throwable t) {
                view.showNetwokError();
            }
        });

    }


    public void performDestroy() {


    }


}
