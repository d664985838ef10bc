/*
 * Holds two strings, bucker and upload_token, which are null on a new instance and returned
 * exactly as set. The accessors keep the field's spelling, as getBucker and setBucker.
 */
package com.lorrono.bignewsevents.entity.bean;

public class UploadTokeBean {

    /**
     * bucker : example-bucket
     * upload_token : YOUR_UPLOAD_TOKEN
     */

    private String bucker;
    private String upload_token;

    public String getBucker() {
        return bucker;
    }

    public void setBucker(String bucker) {
        this.bucker = bucker;
    }

    public String getUpload_token() {
        return upload_token;
    }

    public void setUpload_token(String upload_token) {
        this.upload_token = upload_token;
    }

}
