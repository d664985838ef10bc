/*
 * Holds one page of the signed-in user's collected videos with its paging meta; the fields are
 * only read, through their getters.
 */
package com.lorrono.bignewsevents.entity;

import com.lorrono.bignewsevents.entity.bean.CollectionBean;
import com.lorrono.bignewsevents.entity.bean.MetaBean;

import java.util.List;

/**
 * A page of the signed-in user's collections.
 */
public class Collections {
    private MetaBean meta;
    private List<CollectionBean> collections;

    public MetaBean getMeta() {
        return meta;
    }

    public List<CollectionBean> getCollections() {
        return collections;
    }
}
