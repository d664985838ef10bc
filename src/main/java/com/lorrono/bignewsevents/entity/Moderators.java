package com.lorrono.bignewsevents.entity;

/**
 * A moderator of a group chat room; the chat only keeps a list of them.
 */
public class Moderators {
}
