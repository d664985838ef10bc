package com.lorrono.bignewsevents.entity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user's profile as getUserInfo answers it, with the caller's follow state in meta. Serializable
 * with all its parts, since the user page passes it to its fragment in a Bundle.
 */
public class UsersBean implements Serializable {
    /**
     * A new field in any nested part must be Serializable too, or putting the bean in the Bundle
     * fails.
     */
    private UserBean user;
    private MetaBean meta;

    public UserBean getUser() {
        return user;
    }

    public MetaBean getMeta() {
        return meta;
    }

    public static class UserBean implements Serializable {
        private int id;
        private String name;
        private String avatar;
        private int followers_count;
        private int following_count;
        /**
         * GroupBean is Serializable, and the list itself must be a serializable kind, as ArrayList
         * is.
         */
        private List<GroupBean> groups;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getFollowers_count() {
            return followers_count;
        }

        public int getFollowing_count() {
            return following_count;
        }

        public List<GroupBean> getGroups() {
            return groups;
        }
    }

    /**
     * follow_state: 0 none, 1 the caller follows the user, 2 the user follows the caller, 3 both.
     */
    public static class MetaBean implements Serializable {
        /**
         * Following adds 1 (0 to 1, 2 to 3). Unlike MemberBean, there is no 4 for the signed-in
         * user.
         */
        private int follow_state;

        public int getFollow_state() {
            return follow_state;
        }

        public void setFollow_state(int follow_state) {
            this.follow_state = follow_state;
        }
    }
}
