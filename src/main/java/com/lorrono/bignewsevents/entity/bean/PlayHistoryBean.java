package com.lorrono.bignewsevents.entity.bean;

/**
 * One played video with the position reached. A guest's history is kept in the local database
 * (dao.PlayHistoryDao); user_id is 0 there.
 */
public class PlayHistoryBean {
    /**
     * Boxed so it can be null, as for a row without a local database id.
     */
    private Long id;
    private int user_id;
    private int video_id;
    private int series_id;
    private int play_time;
    private int duration;
    private String video_thumbnail;
    private String video_title;
    /** The row's selection in the history's edit mode, kept on this device only. */
    private transient boolean checked;

    /**
     * Takes every stored column in order. checked is not among them, so a new row starts
     * unchecked.
     */
    public PlayHistoryBean(Long id, int user_id, int video_id, int series_id, int play_time, int duration,
                           String video_thumbnail, String video_title) {
        this.id = id;
        this.user_id = user_id;
        this.video_id = video_id;
        this.series_id = series_id;
        this.play_time = play_time;
        this.duration = duration;
        this.video_thumbnail = video_thumbnail;
        this.video_title = video_title;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getVideo_id() {
        return video_id;
    }

    public int getSeries_id() {
        return series_id;
    }

    public int getPlay_time() {
        return play_time;
    }

    /**
     * The position reached, in milliseconds.
     */
    public void setPlay_time(int play_time) {
        this.play_time = play_time;
    }

    public int getDuration() {
        return duration;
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
