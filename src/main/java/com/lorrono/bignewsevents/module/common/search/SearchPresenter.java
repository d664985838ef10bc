/*
 * Entry points that start a paged keyword search; the second one also takes an auto-search flag.
 */
package com.lorrono.bignewsevents.module.common.search;

public interface SearchPresenter {
    void loadingSearchData(boolean isRefresh, int page, int size, String key);

    void loaidngSearch(boolean isRefrsh, boolean isAutoSearch, int page,int size,String key);
}
