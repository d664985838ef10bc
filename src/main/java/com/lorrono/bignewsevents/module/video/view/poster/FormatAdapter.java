/*
 * Lists video quality formats as rows. The row whose code equals selectedFormat is highlighted,
 * and the other rows are white.
 */
package com.lorrono.bignewsevents.module.video.view.poster;

import android.support.v4.content.ContextCompat;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.utils.ScreenUtils;
import com.lorrono.bignewsevents.entity.bean.FormatBean;
import com.lanvirel.quickdev.baseadapter.CommonAdapter;
import com.lanvirel.quickdev.baseadapter.ViewHolder;

import java.util.List;

public class FormatAdapter extends CommonAdapter<FormatBean> {
    private String selectedFormat = "";

    public FormatAdapter() {
        super(MyApplication.g_context, null, R.layout.item_video_format);
    }

    @Override
    public void convert(ViewHolder holder, FormatBean item) {
        //第一行设置上方向padding
        if (mDatas != null && mDatas.size() > 0 && item.getCode().equals(mDatas.get(0).getCode())) {
            // The first row is found by code, not by position, so any item sharing the first
            // item's code also gets the 20dp top padding. Every other row gets only 20dp of
            // padding below.
            holder.getView(R.id.tv_format).setPadding(0, ScreenUtils.dp2px(20.0F), 0, ScreenUtils.dp2px(20.0F));
        } else {
            holder.getView(R.id.tv_format).setPadding(0, 0, 0, ScreenUtils.dp2px(20.0F));
        }

        //设置字体颜色
        if (selectedFormat.equals(item.getCode())) {
            holder.setTextColor(R.id.tv_format, ContextCompat.getColor(MyApplication.g_context, R.color.video_format_font_color_highlight));
        } else {
            holder.setTextColor(R.id.tv_format, 0xFFFFFFFF);
        }

        holder.setText(R.id.tv_format, item.getFormat());
    }

    public String getSelectedFormat() {
        return selectedFormat;
    }

    public void setSelectedFormat(String selected) {
        // A change of selection redraws every row, so the previous highlight is cleared.
        this.selectedFormat = selected;
        notifyDataSetChanged();
    }

    public void setData(List<FormatBean> list) {
        // A null list keeps the current data but still triggers a redraw.
        if (list != null) {
            mDatas = list;
        }
        notifyDataSetChanged();
    }
}
