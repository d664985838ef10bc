/*
 * Callbacks the presenter drives to show or hide loading, render a page of collections, or report
 * failure.
 */
package com.lorrono.bignewsevents.module.collection.view;

import com.lorrono.bignewsevents.entity.Collections;

public interface CollectionView {

    void showCollectionLoading();

    void hideCollectionLoading();

    void showCollectionData(Collections collections);

    void showCollectionError();
}
