/*
 * Holds three public, unvalidated fields for one face entry, which callers set directly.
 */
package com.lorrono.bignewsevents.entity;

/**
 * <p>
 * 表情信息实体类
 */
public class FaceInfo {
    public int m_nResId;  // 表情
    public String m_strFileName;
    public String m_strTip;
}
