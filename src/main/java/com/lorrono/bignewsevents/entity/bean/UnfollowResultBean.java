/*
 * Holds the same single int follow_state as FollowResultBean. Its default of 0 equals the sample
 * value, so an unset bean reads the same as that sample.
 */
package com.lorrono.bignewsevents.entity.bean;

public class UnfollowResultBean {

    /**
     * follow_state : 0
     */

    private int follow_state;

    public int getFollow_state() {
        return follow_state;
    }

    public void setFollow_state(int follow_state) {
        this.follow_state = follow_state;
    }

}
