package com.lorrono.bignewsevents.entity.bean;

/**
 * The answer to adding a danmaku: the stored danmaku under "danmaku".
 */
public class DanmakuResponse {
    /**
     * Read this one rather than the sent danmaku to get the stored values.
     */
    private DanmakuBean danmaku;

    public DanmakuBean getDanmaku() {
        return danmaku;
    }
}
