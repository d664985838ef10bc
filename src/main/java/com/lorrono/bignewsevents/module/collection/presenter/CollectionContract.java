/*
 * Presenter operations the collection screen calls: load a page of collections, delete one.
 */
package com.lorrono.bignewsevents.module.collection.presenter;

import com.lorrono.bignewsevents.entity.bean.CollectionBean;

public interface CollectionContract {

    void loadCollections(int page_size, int page);

    void deleteCollection(CollectionBean collection);
}
