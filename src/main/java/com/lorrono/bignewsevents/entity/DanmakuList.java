/*
 * Carries a serializable list of danmaku entries.
 */
package com.lorrono.bignewsevents.entity;

import com.lorrono.bignewsevents.entity.bean.DanmakuBean;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 弹幕列表类
 */
public class DanmakuList implements Serializable {
    private List<DanmakuBean> danmakus;

    /**
     * getData and setData read and write the danmakus field, storing the caller's list reference
     * itself rather than a copy.
     */
    public List<DanmakuBean> getData() {
        return danmakus;
    }

    public void setData(List<DanmakuBean> data) {
        this.danmakus = data;
    }

}
