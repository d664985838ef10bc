package com.lorrono.bignewsevents.entity.bean;

import java.io.Serializable;

/**
 * One row of a followers or following list. follow_state is the signed-in user's relation to the
 * member: 0 none, 1 following, 2 followed by, 3 both, 4 the signed-in user.
 */
public class MemberBean implements Serializable {
    private int id;
    private String name;
    private String avatar;
    /**
     * Following adds 1 (0 to 1, 2 to 3), and unfollowing takes it off again. 4 marks the signed-in
     * user's own row.
     */
    private int follow_state;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFollow_state() {
        return follow_state;
    }

    public void setFollow_state(int follow_state) {
        this.follow_state = follow_state;
    }
}
