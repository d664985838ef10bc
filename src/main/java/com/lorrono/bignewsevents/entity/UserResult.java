/*
 * Wraps one UsersBean.UserBean, reusing that nested type instead of declaring its own; getUser
 * returns null until setUser is called.
 */
package com.lorrono.bignewsevents.entity;

import com.lorrono.bignewsevents.entity.bean.UsersBean;

public class UserResult {

    /**
     * user : {"description":"没简介","home_nav":[{"name":"个人视频","path":"user_posters"},{"name":"关注的人","path":"follow_users"},{"name":"粉丝","path":"follow_users"}],"statistic":{"total_poster_counts":43,"follow_users_counts":334,"follow_source_type":"User","total_follower_counts":406},"follow_state":false}
     */

    private UsersBean.UserBean user;

    public UsersBean.UserBean getUser() {
        return user;
    }

    public void setUser(UsersBean.UserBean user) {
        this.user = user;
    }

}
