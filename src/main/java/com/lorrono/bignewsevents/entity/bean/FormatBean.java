package com.lorrono.bignewsevents.entity.bean;

/**
 * A play format: its code for the play-URL parser ("normal", "high", ...) and its label.
 */
public class FormatBean {
    /**
     * code is what the parser takes; format is only the label shown.
     */
    private String code;
    private String format;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
