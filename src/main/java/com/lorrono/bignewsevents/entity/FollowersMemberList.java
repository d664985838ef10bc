/*
 * Pairs a list of follower members with the FollowersMembersMeta that describes it, and can be
 * serialized; both fields stay null until their setters are called.
 */
package com.lorrono.bignewsevents.entity;

import com.lorrono.bignewsevents.entity.bean.FollowersMembersMeta;
import com.lorrono.bignewsevents.entity.bean.MemberBean;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 粉丝用户list类
 */
public class FollowersMemberList implements Serializable {
    private FollowersMembersMeta meta;
    private List<MemberBean> followers_members;

    public FollowersMembersMeta getMeta() {
        return meta;
    }

    public void setMeta(FollowersMembersMeta meta) {
        this.meta = meta;
    }

    /**
     * getData and setData map to followers_members and return or store the list reference without
     * copying it.
     */
    public List<MemberBean> getData() {
        return followers_members;
    }

    public void setData(List<MemberBean> data) {
        this.followers_members = data;
    }
}
