/*
 * Wraps one SingleSeriesBean, the series object whose fields appear in the sample above. It adds
 * no logic, and getSeries returns null until setSeries stores a value.
 */
package com.lorrono.bignewsevents.entity;

import com.lorrono.bignewsevents.entity.bean.SingleSeriesBean;

public class Series {

    /**
     * series : {"id":1297,"title":"【终】一次性用品","summary":"这可能是关于一次性东西最认真的一部电影","entry_count":1,"orientation":"vertical","created_at":"2016/06/27 10:17:11+08:00","sharead_at":"2016/06/27 10:18:39+08:00","updated_at":"06/27 10:17","series_description":"这可能是关于一次性东西最认真的一部电影","deleted_at":"2016/06/27 17:40:18+08:00","home_tag":"一次性"}
     */

    private SingleSeriesBean series;

    public SingleSeriesBean getSeries() {
        return series;
    }

    public void setSeries(SingleSeriesBean series) {
        this.series = series;
    }
}
