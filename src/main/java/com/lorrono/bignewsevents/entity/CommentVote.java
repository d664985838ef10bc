/*
 * Holds the reply to a comment vote request: one nested meta object with a single vote_by flag,
 * read through isVote_by.
 */
package com.lorrono.bignewsevents.entity;

public class CommentVote {

    /**
     * meta : {"vote_by":true}
     */

    private VoteMetaBean meta;

    public VoteMetaBean getMeta() {
        return meta;
    }

    public void setMeta(VoteMetaBean meta) {
        this.meta = meta;
    }

    /**
     * vote_by starts false, and the outer getMeta returns null until setMeta stores a meta object.
     */
    public static class VoteMetaBean {
        /**
         * vote_by : false
         */

        private boolean vote_by;

        public boolean isVote_by() {
            return vote_by;
        }

        public void setVote_by(boolean vote_by) {
            this.vote_by = vote_by;
        }
    }
}
