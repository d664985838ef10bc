/*
 * Holds a group as the server sends it. It is Serializable so it can travel in an Intent as the
 * selected_group extra. Only name and the two counts have setters, so these are the values changed
 * on a group object the app already holds.
 */
package com.lorrono.bignewsevents.entity.bean;

import java.io.Serializable;

/**
 * A group as the server sends it; passed between screens as the "selected_group" extra.
 */
public class GroupBean implements Serializable {
    private int id;
    private String name;
    private String image;
    private int users_count;
    private int posts_count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public int getUsers_count() {
        return users_count;
    }

    public void setUsers_count(int users_count) {
        this.users_count = users_count;
    }

    public int getPosts_count() {
        return posts_count;
    }

    public void setPosts_count(int posts_count) {
        this.posts_count = posts_count;
    }
}
