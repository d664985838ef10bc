/*
 * Pairs one top-level comment with its list of child comments, both held in final fields that the
 * constructor sets once and nothing replaces.
 */
package com.lorrono.bignewsevents.entity.bean;

import java.util.List;

/**
 * <p>
 * 评论及其子评论数据对象
 */
public class PosterDetailBean {
    private final PosterCommentsBean.CommentsBean mCommentsBean;
    private final List<ChildComment> mChildComments;

    /**
     * Returns the same comment as getData_2 and getCommentsBean, typed as Object, so callers must
     * cast it.
     */
    public Object getData() {
        return getData_2();
    }

    public PosterDetailBean(PosterCommentsBean.CommentsBean commentsBean, List<ChildComment> childComments) {
        mCommentsBean = commentsBean;
        mChildComments = childComments;
    }

    public PosterCommentsBean.CommentsBean getCommentsBean() {
        return mCommentsBean;
    }

    public List<ChildComment> getChildComments() {
        return mChildComments;
    }


    public PosterCommentsBean.CommentsBean getData_2() {
        return mCommentsBean;
    }

    /**
     * Returns the same list reference as getChildComments, stored without copying, so later
     * changes to the caller's list show here.
     */
    public List<ChildComment> getChildren() {
        return mChildComments;
    }
}
