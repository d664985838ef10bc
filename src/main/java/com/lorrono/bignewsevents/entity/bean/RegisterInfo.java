/*
 * Builds the create-user body for a third-party sign-in. The app sets provider, uid, name and
 * avatar on a DataEntity and wraps it under data. It has setters only.
 */
package com.lorrono.bignewsevents.entity.bean;

/**
 * What a third-party sign-in sends to create the user: {"data":{provider, uid, name, avatar}}.
 */
public class RegisterInfo {
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private String provider;
        /**
         * A String, so a provider's id is kept as text, whatever its length.
         */
        private String uid;
        private String name;
        private String avatar;

        public void setProvider(String provider) {
            this.provider = provider;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
