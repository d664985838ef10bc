/*
 * Reads one page of a post's comments. Each CommentsBean carries only its first replies in
 * children, while children_count counts all of them, so the two can differ. The outer class is not
 * Serializable; only CommentsBean is, together with the ChildComment items it holds.
 */
package com.lorrono.bignewsevents.entity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a post's comments: {"comments":[...],"meta":{...}}. Each comment carries its first
 * replies in "children" and the number of all its replies in "children_count".
 */
public class PosterCommentsBean {
    private List<CommentsBean> comments;
    private MetaBean meta;

    public List<CommentsBean> getComments() {
        return comments;
    }

    public MetaBean getMeta() {
        return meta;
    }

    public static class CommentsBean implements Serializable {
        private int id;
        private String content;
        private String created_at;
        private String image_url;
        private int user_id;
        private String user_name;
        private String user_avatar_url;
        /**
         * Can exceed the size of children. For example, 12 replies with 3 of them inlined give
         * children_count 12 and children.size() 3. It has a setter, so it can change after
         * reading.
         */
        private int children_count;
        /**
         * Holds ChildComment items, which are Serializable; that is what keeps a CommentsBean with
         * replies serializable.
         */
        private List<ChildComment> children;
        private boolean vote_by;
        private int vote_count;
        private boolean report_by;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        /**
         * Picture URLs joined by a full-width comma "，"; empty for a text comment.
         */
        public String getImage_url() {
            return image_url;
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

        public int getChildren_count() {
            return children_count;
        }

        public void setChildren_count(int children_count) {
            this.children_count = children_count;
        }

        public List<ChildComment> getChildren() {
            return children;
        }

        public boolean getVote_by() {
            return vote_by;
        }

        public void setVote_by(boolean vote_by) {
            this.vote_by = vote_by;
        }

        public int getVote_count() {
            return vote_count;
        }

        public void setVote_count(int vote_count) {
            this.vote_count = vote_count;
        }

        public boolean isReport_by() {
            return report_by;
        }

        public void setReport_by(boolean report_by) {
            this.report_by = report_by;
        }
    }
}
