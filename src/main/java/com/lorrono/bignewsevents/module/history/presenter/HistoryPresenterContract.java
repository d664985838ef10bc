/*
 * Operations the history screen asks of its presenter: paged loading and single-record deletion.
 */
package com.lorrono.bignewsevents.module.history.presenter;

import com.lorrono.bignewsevents.entity.bean.PlayHistoryBean;

public interface HistoryPresenterContract {
    void loadHistory(int per_page, int page);

    void deleteHistory(PlayHistoryBean history);
}
