/*
 * Holds one int follow_state, given as 1 in the sample, which defaults to 0 until it is set.
 */
package com.lorrono.bignewsevents.entity.bean;

public class FollowResultBean {

    /**
     * follow_state : 1
     */

    private int follow_state;

    public int getFollow_state() {
        return follow_state;
    }

    public void setFollow_state(int follow_state) {
        this.follow_state = follow_state;
    }

}
