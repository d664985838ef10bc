/*
 * Callbacks through which group data reaches the screen: the my-groups and hot-groups lists, a
 * single group's detail, join and leave outcomes, a failure for each load, and the loading
 * indicator.
 */
package com.lorrono.bignewsevents.module.community.view;

import com.lorrono.bignewsevents.entity.GroupList;
import com.lorrono.bignewsevents.entity.bean.GroupDetailBean;

/**
 * 群组管理 相关数据
 */

public interface GroupListView {
    void showLoading();
    void showMyGroupList(GroupList groupList);
    void showHotGroupList(GroupList hotGroups);
    void showAGroup(GroupDetailBean groupDetailBean);
    void showJoinGroupResult(boolean result);
    void showLeaveGroupResult(boolean result);
    void showLoadAGroupFailed();
    void showLoadHotGroupListFailed();
    void showLoadMyGroupListFailed();
    void hideLoading();
}
