/*
 * Holds one reply as read from a comments answer. Only the vote and report fields have setters, so
 * those are the values changed on the object after it is read. It is Serializable, which a
 * serializable comment holding it in its reply list depends on.
 */
package com.lorrono.bignewsevents.entity.bean;

import java.io.Serializable;

/**
 * A reply under a post comment. reply_user_id is 0 when it answers the comment itself rather than
 * another reply.
 */
public class ChildComment implements Serializable {
    private int id;
    private int parent_id;
    private String content;
    private String created_at;
    private int user_id;
    private String user_name;
    /**
     * 0 means the reply answers the parent comment itself; any other value is the user being
     * answered, whose name is in reply_user_name.
     */
    private int reply_user_id;
    private String reply_user_name;
    /**
     * Its getter is named getVote_by, not isVote_by, unlike report_by, whose getter is
     * isReport_by.
     */
    private boolean vote_by;
    private int vote_count;
    private boolean report_by;

    public int getId() {
        return id;
    }

    public int getParent_id() {
        return parent_id;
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

    public int getReply_user_id() {
        return reply_user_id;
    }

    public String getReply_user_name() {
        return reply_user_name;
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
