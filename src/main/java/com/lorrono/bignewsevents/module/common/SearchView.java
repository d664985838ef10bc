/*
 * Callbacks that a search screen implements so that a presenter can report loading, network
 * failure, search or video results, and server errors.
 */
package com.lorrono.bignewsevents.module.common;

import com.lorrono.bignewsevents.entity.bean.SearchBean;

import okhttp3.ResponseBody;

public interface SearchView {
    void showLoading();

    void showNetwokError();

    void showSearchData(SearchBean searchBean, boolean isRefresh);

    void showSearchVideoResult(SearchBean bean, boolean isRefresh, boolean hasResult);

    void showSearchDataError(ResponseBody body);
}
