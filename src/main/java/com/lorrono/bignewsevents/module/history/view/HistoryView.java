/*
 * Callbacks the presenter uses to drive the history screen: loading indicator, results and
 * failure.
 */
package com.lorrono.bignewsevents.module.history.view;

import com.lorrono.bignewsevents.entity.PlayHistories;

public interface HistoryView {

    void showHistoryLoading();

    void hideHistoryLoading();

    void showHistoryData(PlayHistories histories);

    void showHistoryError();
}
