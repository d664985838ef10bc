package com.lorrono.bignewsevents.entity;

/**
 * One group chat message, filled by hand from the chat JSON (or built locally on send). A non-null
 * isJoin makes it a join/leave reminder instead of a message.
 */
public class ChatMsg {
    private int id;
    private int roomId;
    private String userId;
    private String userAvatar;
    private String userName;
    /** Index into GroupChatFragment.getchatLikeColors(), not a colour value. */
    private int color;
    private boolean userVerified;
    private String userVerifiedReason;
    private boolean sinaUser;
    /** "normal", "super" or "star". */
    private String userRole;
    /** Text with faces as "[tip]"; "[图片]" for an image-only message. */
    private String chatContent;
    private String chatTime;
    private String chatImageUrl;
    private String isJoin;
    /** 1 while a locally sent message is on its way. */
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isUserVerified() {
        return userVerified;
    }

    public void setUserVerified(boolean userVerified) {
        this.userVerified = userVerified;
    }

    public void setUserVerifiedReason(String userVerifiedReason) {
        this.userVerifiedReason = userVerifiedReason;
    }

    public boolean isSinaUser() {
        return sinaUser;
    }

    public void setSinaUser(boolean sinaUser) {
        this.sinaUser = sinaUser;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getChatContent() {
        return chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public void setChatTime(String chatTime) {
        this.chatTime = chatTime;
    }

    /**
     * Set for image messages; chatContent reads "[图片]" when there is no text.
     */
    public String getChatImageUrl() {
        return chatImageUrl;
    }

    public void setChatImageUrl(String chatImageUrl) {
        this.chatImageUrl = chatImageUrl;
    }

    /**
     * Test against null to tell a join/leave reminder from a message.
     */
    public String getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(String isJoin) {
        this.isJoin = isJoin;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
