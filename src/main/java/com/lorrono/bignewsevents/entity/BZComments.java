/*
 * Describes the response for a page of comments. comments and meta come from the server JSON,
 * matched by field name. The nested Comment class holds the server's fields plus transient fields
 * used only on the device. The outer class has getters only, so after parsing it changes only
 * through the list and meta objects it returns.
 */
package com.lorrono.bignewsevents.entity;

import com.lorrono.bignewsevents.entity.bean.MetaBean;

import java.util.List;

/**
 * One page of comments (a video's, or a comment's replies) with its paging counters.
 */
public class BZComments {
    private List<Comment> comments;
    private MetaBean meta;

    public List<Comment> getComments() {
        return comments;
    }

    public MetaBean getMeta() {
        return meta;
    }

    /**
     * A comment with its first replies. The transient fields are set on this device only, by the
     * list that shows the comments flattened.
     */
    public static class Comment {
        /**
         * The comment id is a string, while user ids are ints.
         */
        private String id;
        private String content;
        private String created_at;
        private int user_id;
        private String user_name;
        private String user_avatar_url;
        /**
         * Names the user this comment answers; when the JSON has no such fields, the id stays 0
         * and the name stays null.
         */
        private int reply_user_id;
        private String reply_user_name;
        private int vote_count;
        /**
         * Whether the current user voted for this comment. Like vote_count, it has a setter, so it
         * can change after parsing.
         */
        private boolean vote_by;
        /**
         * The server's total number of replies. children holds only the replies sent with this
         * comment, so this count can exceed children.size().
         */
        private int children_count;
        private List<Comment> children;

        /**
         * These transient fields are not part of the serialized form; every parsed comment starts
         * with false and 0 in them.
         */
        private transient boolean show;
        private transient boolean fu;
        private transient int hasMore;
        private transient int position;
        private transient int index;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_avatar_url() {
            return user_avatar_url;
        }

        public int getReply_user_id() {
            return reply_user_id;
        }

        public String getReply_user_name() {
            return reply_user_name;
        }

        public int getVote_count() {
            return vote_count;
        }

        public void setVote_count(int vote_count) {
            this.vote_count = vote_count;
        }

        public boolean getVote_by() {
            return vote_by;
        }

        public void setVote_by(boolean vote_by) {
            this.vote_by = vote_by;
        }

        public int getChildren_count() {
            return children_count;
        }

        public void setChildren_count(int children_count) {
            this.children_count = children_count;
        }

        public List<Comment> getChildren() {
            return children;
        }

        /**
         * Stores the given list itself rather than a copy, so later changes to that list show up
         * here.
         */
        public void setChildren(List<Comment> children) {
            this.children = children;
        }

        public boolean isShow() {
            return show;
        }

        public void setIsShow(boolean show) {
            this.show = show;
        }

        public boolean isFu() {
            return fu;
        }

        public void setIsFu(boolean fu) {
            this.fu = fu;
        }

        public int getHasMore() {
            return hasMore;
        }

        public void setHasMore(int hasMore) {
            this.hasMore = hasMore;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
