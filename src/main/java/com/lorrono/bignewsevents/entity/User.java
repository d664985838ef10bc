/*
 * Holds the signed-in user's session: the profile and JWT read from the createUser answer, plus a
 * login type set later on the device. User is Serializable, and so are its nested profile and
 * avatar classes. Serializing a User writes them along with it.
 */
package com.lorrono.bignewsevents.entity;

import java.io.Serializable;

/**
 * The signed-in user as the server answers createUser: its profile and the JWT sent with later
 * calls. loginType is kept on this device only.
 */
public class User implements Serializable {
    private ProfileEntity profile;
    private String jwt_token;
    private String loginType;

    public ProfileEntity getProfile() {
        return profile;
    }

    public String getJwt_token() {
        return jwt_token;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * Only name and avatar have setters, so these are the profile values changed on the object
     * after sign-in; id and email stay as the server sent them.
     */
    public static class ProfileEntity implements Serializable {
        private int id;
        private String name;
        private String email;
        private AvatarEntity avatar;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmail() {
            return email;
        }

        public AvatarEntity getAvatar() {
            return avatar;
        }

        public void setAvatar(AvatarEntity avatar) {
            this.avatar = avatar;
        }

        /**
         * Must stay Serializable, or a User that holds an avatar can no longer be serialized.
         */
        public static class AvatarEntity implements Serializable {
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
