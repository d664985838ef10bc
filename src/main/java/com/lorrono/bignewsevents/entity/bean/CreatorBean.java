/*
 * Holds a post author's id, name and avatar, nested in each post; it has getters only.
 */
package com.lorrono.bignewsevents.entity.bean;

import java.io.Serializable;

/**
 * The author of a post.
 */
public class CreatorBean implements Serializable {
    private int id;
    private String name;
    private String avatar;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
