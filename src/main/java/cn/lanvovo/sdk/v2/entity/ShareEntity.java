package cn.lanvovo.sdk.v2.entity;

import java.io.Serializable;

/**
 * What the share dialog is asked to share: a page's title and address.
 */
public class ShareEntity implements Serializable {
    /**
     * Serializable so it can travel as the "shareEntity" intent extra.
     */
    private static final long serialVersionUID = 1L;

    public String title;
    public String url;
}
