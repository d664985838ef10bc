/*
 * Has the same shape as FollowersMemberList but holds following_members, reuses
 * FollowersMembersMeta as its meta type, and does not implement Serializable.
 */
package com.lorrono.bignewsevents.entity;

import com.lorrono.bignewsevents.entity.bean.FollowersMembersMeta;
import com.lorrono.bignewsevents.entity.bean.MemberBean;

import java.util.List;

/**
 * <p>
 * 关注用户list类
 */
public class FollowingMemberList {
    private FollowersMembersMeta meta;

    private List<MemberBean> following_members;

    public FollowersMembersMeta getMeta() {
        return meta;
    }

    public void setMeta(FollowersMembersMeta meta) {
        this.meta = meta;
    }

    /**
     * Returns the stored following_members reference unchanged, which is null before setData is
     * called.
     */
    public List<MemberBean> getData() {
        return following_members;
    }

    public void setData(List<MemberBean> following_members) {
        this.following_members = following_members;
    }
}
