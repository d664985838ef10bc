/*
 * Wraps one HomeBean stored under the home key; getHome returns null until setHome stores one.
 */
package com.lorrono.bignewsevents.entity;

import com.lorrono.bignewsevents.entity.bean.HomeBean;

public class Home {


    /**
     * home : {"hot_posters":[],"hot_series_posters":[],"default_poster":null}
     */

    private HomeBean home;

    public HomeBean getHome() {
        return home;
    }

    public void setHome(HomeBean home) {
        this.home = home;
    }

}
