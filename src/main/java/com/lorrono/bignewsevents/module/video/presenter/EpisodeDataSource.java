/*
 * Contract for loading one page of a series' episodes.
 */
package com.lorrono.bignewsevents.module.video.presenter;

public interface EpisodeDataSource {

    void loadData(int seriesId, int pageIndex, int per_page);
}
