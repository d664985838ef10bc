/*
 * Holds one row of poster detail data in a single mutable, serializable object. It covers a type
 * code, image URLs and a count, one comment with its author's details, vote state, and either one
 * child comment with its position or a whole list of children. Every field has a plain getter and
 * setter with no checks, so any field a caller never sets stays at 0, false or null.
 */
package com.lorrono.bignewsevents.entity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * <p>
 * 接口数据类
 */
public class PosterDetailCommonBean implements Serializable {
    //私有属性
    private int id;    // bean id
    private int type;   // bean类型
    /**
     * vote_by and vote_count are stored separately, and setting one does not change the other.
     */
    private boolean vote_by;
    private int vote_count;
    /**
     * user_id is separate from commentUserId; the two have different setters and nothing links
     * them.
     */
    private int user_id;

    private String commentContent;  // comment内容
    private String commentUserAvatar;  // comment用户头像
    private String commentImgUrl;  // comment图片
    private String commentUserName;  // comment用户名
    private String imgUrl;  // image 图片
    private int commentChildrenCount;  // comment子级数目
    private int commentUserId;  // comment用户id
    private String commentCreated_at;  // comment创建时间
    /**
     * imgCount and orginalImgUrl sit beside imgUrl, with no rule tying the count to either URL.
     */
    private int imgCount;
    private String orginalImgUrl;

    //楼中楼位置和数据
    private int childrenCommentPosition;//楼中楼位置
    /**
     * mChildrenBean holds one child comment together with childrenCommentPosition, while
     * mChildrenBeanList holds a whole list. Both can be set on the same object, and no constructor
     * fills either one.
     */
    private ChildComment mChildrenBean;

    private List<ChildComment> mChildrenBeanList;



    //bean构造方法
    public PosterDetailCommonBean(int type, String imgUrl) {
        // Only type and imgUrl are set here; every other field keeps its default of 0, false or
        // null.
        this.type = type;
        this.imgUrl = imgUrl;
    }

    /**
     * Leaves every field at its default; the super call only reaches Object.
     */
    public PosterDetailCommonBean() {
        super();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public void setCommentUserName(String mCommentUserName) {
        this.commentUserName = mCommentUserName;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentImgUrl() {
        return commentImgUrl;
    }

    public void setCommentImgUrl(String commentImgUrl) {
        this.commentImgUrl = commentImgUrl;
    }

    public String getCommentUserAvatar() {
        return commentUserAvatar;
    }

    public void setCommentUserAvatar(String mCommentUserAvatar) {
        this.commentUserAvatar = mCommentUserAvatar;
    }

    public int getCommentChildrenCount() {
        return commentChildrenCount;
    }

    public void setCommentChildrenCount(int commentChildrenCount) {
        this.commentChildrenCount = commentChildrenCount;
    }

    public int getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(int commentUserId) {
        this.commentUserId = commentUserId;
    }

    public String getCommentCreated_at() {
        return commentCreated_at;
    }

    public void setCommentCreated_at(String commentCreated_at) {
        this.commentCreated_at = commentCreated_at;
    }

    public int getChildrenCommentPosition() {
        return childrenCommentPosition;
    }

    public void setChildrenCommentPosition(int childPosition) {
        this.childrenCommentPosition = childPosition;
    }

    public ChildComment getChildrenBean() {

        return mChildrenBean;
    }

    public void setChildrenBean(ChildComment mChildrenBean) {
        this.mChildrenBean = mChildrenBean;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getVote_count() {
        return vote_count;
    }

    public void setVote_count(int vote_count) {
        this.vote_count = vote_count;
    }

    public boolean isVote_by() {
        return vote_by;
    }

    public void setVote_by(boolean vote_by) {
        this.vote_by = vote_by;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<ChildComment> getChildrenBeanList() {
        return mChildrenBeanList;
    }

    /**
     * Stores the given list reference itself, so later edits to that list are visible through
     * getChildrenBeanList.
     */
    public void setChildrenBeanList(List<ChildComment> childrenBeanList) {
        mChildrenBeanList = childrenBeanList;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public String getOrginalImgUrl() {
        return orginalImgUrl;
    }

    public void setOrginalImgUrl(String orginalImgUrl) {
        this.orginalImgUrl = orginalImgUrl;
    }
}
