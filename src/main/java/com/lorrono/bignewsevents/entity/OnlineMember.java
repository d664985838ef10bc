package com.lorrono.bignewsevents.entity;

/**
 * A member present in a group chat room; the chat only counts them.
 */
public class OnlineMember {
}
