/*
 * Receives the table rows built from play counts, one bean per row.
 */
package com.lorrono.bignewsevents.module.data;

import com.lorrono.bignewsevents.entity.bean.VideoPlayResultBean;

import java.util.List;

/**
 * Desc : 表格数据View接口
 */
public interface TableDataView {
    void showTableData(List<VideoPlayResultBean> playResults);
}
