/*
 * Backs a table list in which position 0 is a header and position n shows rows.get(n - 1). Two
 * view types let header and data rows be recycled separately, with each view's holder stored in
 * its tag. The mode string fixed at construction controls the content: in MODE_ALL_DETAIL the
 * header keeps its inflated texts and data rows show a percentage. In any other mode the header
 * text is set to time, new plays and total plays, and the percentage column is hidden.
 */
package com.lorrono.bignewsevents.module.data.view.adapter;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.entity.bean.VideoPlayResultBean;

import java.util.ArrayList;
import java.util.List;

public class DataTableAdapter extends BaseAdapter {

    /**
     * setTableData keeps the passed list itself, so clearTableData empties the caller's list in
     * place.
     */
    private List<VideoPlayResultBean> rows = new ArrayList<>();
    private AppCompatActivity activity;
    private LayoutInflater inflater;
    private String mode;

    public DataTableAdapter(AppCompatActivity activity, String mode) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.mode = mode;
    }

    public void clearTableData() {
        rows.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置表格数据
     */
    public void setTableData(List<VideoPlayResultBean> data) {
        rows = data;
        notifyDataSetChanged();
    }

    /**
     * Must match the distinct values returned by getItemViewType, which are 0 and 1.
     */
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * 为每行标明不同的itemViewType (因为每行的view布局不同),便于系统对itemView做缓存操作
     */
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getCount() {
        //一条标题行 +若干数据行(rows.size())
        return rows.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //标题行由模式处理
        ContentViewHolder contentHolder = null;
        HeaderViewHolder headerHolder = null;
        int type = getItemViewType(position);
        // A recycled view arrives with the same view type, so the holder cast from its tag in the
        // else branch matches.
        if (convertView == null) {
            switch (type) {
                case 0://标题行
                    headerHolder = new HeaderViewHolder();
                    convertView = inflater.inflate(R.layout.item_data_table_line, parent, false);
                    headerHolder.platformOrTime = (TextView) convertView.findViewById(R.id.column_platform_or_time);
                    headerHolder.add = (TextView) convertView.findViewById(R.id.column_add);
                    headerHolder.total = (TextView) convertView.findViewById(R.id.column_total);
                    convertView.setTag(headerHolder);
                    break;
                case 1:
                    //数据行
                    contentHolder = new ContentViewHolder();
                    convertView = inflater.inflate(R.layout.item_data_table_content_line, parent, false);
                    //平台、 时间
                    contentHolder.ptView = (TextView) convertView.findViewById(R.id.table_pingtai);
                    //增加播放
                    contentHolder.addView = (TextView) convertView.findViewById(R.id.table_add_nums);
                    //累计播放
                    contentHolder.totalView = (TextView) convertView.findViewById(R.id.table_total_nums);
                    //百分比
                    contentHolder.percentageView = (TextView) convertView.findViewById(R.id.table_total_percentge);
                    convertView.setTag(contentHolder);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    headerHolder = (HeaderViewHolder) convertView.getTag();
                    break;
                case 1:
                    contentHolder = (ContentViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case 0: //标题行
                // In MODE_ALL_DETAIL the header texts come from the layout as inflated.
                switch (mode) {
                    case AnalyzeAdapter.MODE_ALL_DETAIL:

                        break;
                    default:
                        headerHolder.platformOrTime.setText("时间");
                        headerHolder.add.setText("新增播放");
                        headerHolder.total.setText("累计播放");
                        break;
                }
                break;
            case 1://内容行
                switch (mode) {
                    case AnalyzeAdapter.MODE_ALL_DETAIL:
                        // Data positions start at 1, so position 1 shows rows.get(0).
                        if (rows != null && rows.size() > 0 && position > 0) {
                            VideoPlayResultBean bean = rows.get(position - 1);
                            contentHolder.ptView.setText(bean.getSite());
                            contentHolder.addView.setText(bean.getAddNum() + "");
                            contentHolder.totalView.setText(bean.getTotalNum() + "");
                            // Visibility is set on every bind because it stays with a recycled
                            // view.
                            contentHolder.percentageView.setVisibility(View.VISIBLE);

                            contentHolder.percentageView.setText(bean.getPercentage() + "%");
                        }
                        break;
                    default:
                        if (rows != null && rows.size() > 0 && position > 0) {
                            VideoPlayResultBean bean = rows.get(position - 1);
                            contentHolder.ptView.setText(bean.getSite());
                            contentHolder.addView.setText(bean.getAddNum() + "");
                            contentHolder.totalView.setText(bean.getTotalNum() + "");
                            contentHolder.percentageView.setVisibility(View.GONE);
                        }
                        break;
                }
                break;
        }


        return convertView;
    }

    public static class HeaderViewHolder {

        public TextView platformOrTime;

        public TextView add;

        public TextView total;

    }

    /**
     * Holds a data row's four column views so they are looked up once per inflated view.
     */
    public static class ContentViewHolder {

        public TextView ptView;

        public TextView addView;

        public TextView totalView;

        public TextView percentageView;

    }

}
