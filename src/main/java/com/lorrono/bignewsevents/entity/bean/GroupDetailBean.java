/*
 * Reads one group together with the signed-in user's membership flag, which sits under meta as
 * in_group.
 */
package com.lorrono.bignewsevents.entity.bean;

/**
 * A group with the signed-in user's membership: {"group":{...},"meta":{"in_group":true}}.
 */
public class GroupDetailBean {
    private GroupBean group;
    private Meta meta;

    public GroupBean getGroup() {
        return group;
    }

    public Meta getMeta() {
        return meta;
    }

    public static class Meta {
        private boolean in_group;

        public boolean isIn_group() {
            return in_group;
        }
    }
}
