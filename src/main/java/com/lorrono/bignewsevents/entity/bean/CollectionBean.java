package com.lorrono.bignewsevents.entity.bean;

/**
 * One collected video; checked is the row's selection in edit mode, kept on this device only.
 */
public class CollectionBean {
    /**
     * id is the collection entry; video_id is the video it points to.
     */
    private int id;
    private int video_id;
    private String video_thumbnail;
    private String video_title;
    /**
     * transient leaves it out when the row is serialized, so a row that is read back starts
     * unchecked.
     */
    private transient boolean checked;

    public int getId() {
        return id;
    }

    public int getVideo_id() {
        return video_id;
    }

    public String getVideo_thumbnail() {
        return video_thumbnail;
    }

    public String getVideo_title() {
        return video_title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
