/*
 * Reads one page of a comment's replies. They use ChildComment, the same type as the first replies
 * carried inside a comment.
 */
package com.lorrono.bignewsevents.entity.bean;

import java.util.List;

/**
 * One page of a comment's replies: {"comments":[...],"meta":{...}}.
 */
public class PosterChildComments {
    private List<ChildComment> comments;
    private MetaBean meta;

    public List<ChildComment> getComments() {
        return comments;
    }

    public MetaBean getMeta() {
        return meta;
    }
}
