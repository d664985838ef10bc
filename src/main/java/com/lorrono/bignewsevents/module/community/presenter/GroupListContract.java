package com.lorrono.bignewsevents.module.community.presenter;

//社区模块下的分类列表（我的分类列表，热门分类列表）
public interface GroupListContract {

    /**
     * 加载分类列表
     * @param userId  若传入-1，则不指定用户
     */
    void loadGroupsByUserId(int userId, int per, int page);

    /**
     * per is page size, page the page number.
     */
    void loadHotGroupsData(int per, int page);  // 加载热门分类列表
    void joinGroup(int groupId);                 // 加入一个分类
    void leaveGroup(int groupId);                // 离开一个分类
    void loadGroupById(int groupId);             //获取某一个分类
}
