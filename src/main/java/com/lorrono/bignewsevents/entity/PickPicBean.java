package com.lorrono.bignewsevents.entity;

import java.io.Serializable;

/**
 * A picture picked from the device: type 0 photo, 1 gif; uri is the file path. Width and height
 * are the media store's text values. The placeholders "add" and "open_camera" / "open camera"
 * stand for the add tile and the camera tile.
 */
public class PickPicBean implements Serializable {
    private int type;
    private String uri;
    /**
     * Text as the media store gives it, so parse it before any arithmetic. It stays null until
     * setWidth or setHeight is called.
     */
    private String width;
    private String height;
    /**
     * false from the constructor. Setting it marks uri as the copy to delete after upload, so
     * leave it false for the user's own file.
     */
    private boolean compressed;

    /**
     * uri may be a file path or one of the tile placeholders; width and height are not set here.
     */
    public PickPicBean(int type, String uri) {
        this.type = type;
        this.uri = uri;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * Whether uri is a downscaled copy made for the upload, deleted once uploaded.
     */
    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
