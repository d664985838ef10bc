/*
 * Holds paging counters as four independent ints and can be serialized; the class contains no
 * logic beyond its getters and setters.
 */
package com.lorrono.bignewsevents.entity.bean;

import java.io.Serializable;

public class MetaBean implements Serializable{

    /**
     * total_pages : 8
     * total_counts : 116
     * current_page : 1
     * current_count : 20
     */

    private int total_pages;
    /**
     * All four counters default to 0, and the setters accept any int, negatives included. Nothing
     * here checks that current_page stays within total_pages or that current_count stays within
     * total_counts.
     */
    private int total_counts;
    private int current_page;
    private int current_count;

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public int getTotal_counts() {
        return total_counts;
    }

    public void setTotal_counts(int total_counts) {
        this.total_counts = total_counts;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getCurrent_count() {
        return current_count;
    }

    public void setCurrent_count(int current_count) {
        this.current_count = current_count;
    }

}
