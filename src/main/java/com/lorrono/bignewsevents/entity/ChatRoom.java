package com.lorrono.bignewsevents.entity;

/**
 * A group chat room.
 */
public class ChatRoom {
    /**
     * Has no setter, so the id stays as it was filled when the answer was read.
     */
    private int id;

    public int getId() {
        return id;
    }
}
