package com.lorrono.bignewsevents.entity.bean;

import java.io.Serializable;

/**
 * Paging of the followers and following lists; the server names the page count "total_page".
 */
public class FollowersMembersMeta implements Serializable {
    private int current_page;
    /**
     * Further pages remain while current_page is less than total_page.
     */
    private int total_page;

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_page() {
        return total_page;
    }
}
