/*
 * Carries one page of groups and its paging meta; the fields are named after the answer's keys and
 * have getters only.
 */
package com.lorrono.bignewsevents.entity;

import com.lorrono.bignewsevents.entity.bean.GroupBean;
import com.lorrono.bignewsevents.entity.bean.MetaBean;

import java.util.List;

/**
 * One page of groups: {"groups":[...],"meta":{...}}.
 */
public class GroupList {
    private List<GroupBean> groups;
    private MetaBean meta;

    public List<GroupBean> getGroups() {
        return groups;
    }

    public MetaBean getMeta() {
        return meta;
    }
}
