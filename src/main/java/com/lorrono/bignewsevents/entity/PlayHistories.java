/*
 * Holds one page of play history entries together with the MetaBean that describes its paging.
 * Both fields are null until set, and the list is stored by reference.
 */
package com.lorrono.bignewsevents.entity;

import com.lorrono.bignewsevents.entity.bean.MetaBean;
import com.lorrono.bignewsevents.entity.bean.PlayHistoryBean;

import java.util.List;

public class PlayHistories {

    /**
     * meta : {"total_pages":1,"total_counts":5,"current_page":1,"current_count":5}
     */

    private MetaBean meta;
    private List<PlayHistoryBean> play_histories;

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    /**
     * Unlike the member lists, this class keeps the field's own name in its accessors instead of
     * getData and setData.
     */
    public List<PlayHistoryBean> getPlay_histories() {
        return play_histories;
    }

    public void setPlay_histories(List<PlayHistoryBean> play_histories) {
        this.play_histories = play_histories;
    }

}
