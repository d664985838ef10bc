/*
 * Builds the body sent to updateUserProfile; the app fills it through setters and has no getters
 * to read it back.
 */
package com.lorrono.bignewsevents.entity;

/**
 * Body of updateUserProfile: {"user":{"name","avatar","email","profile":{}}}.
 */
public class UserPost {
    private UserEntity user;

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public static class UserEntity {
        private String name;
        private String avatar;
        private String email;
        private ProfileEntity profile;

        public void setName(String name) {
            this.name = name;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setProfile(ProfileEntity profile) {
            this.profile = profile;
        }

        /**
         * Has no fields, so a profile that is set goes out as the empty object {} shown in the
         * class comment.
         */
        public static class ProfileEntity {
        }
    }
}
