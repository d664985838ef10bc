/*
 * Feeds seven fixed chart rows from a list of per-site play-count histories. Row 0 charts one
 * combined series, row 1 charts every item as given, and rows 2–6 chart one site each. All rows
 * pass mode 2 to showChartData. buildAllSeries assigns the per-site fields by matching each item's
 * site against the mode constants and rebuilds allData from them. getSeriesForPlatform calls it
 * first so those fields reflect the current items. The fields persist between calls, so a site
 * missing from new items keeps its earlier data.
 */
package com.lorrono.bignewsevents.module.data.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.entity.VideoSingleNums;
import com.lorrono.bignewsevents.entity.bean.VideoPlayNumsBean;
import com.lorrono.bignewsevents.module.data.view.ChartView;

import java.util.ArrayList;
import java.util.List;

public class AnalyzeAdapter  extends BaseAdapter{

        /**
         * These fields start empty and are filled in by buildAllSeries. Rows 0 and 2 to 6 rebuild
         * them from items before drawing.
         */
        VideoSingleNums qqData = new VideoSingleNums();
        VideoSingleNums bilibiliData = new VideoSingleNums();
        VideoSingleNums acfunData = new VideoSingleNums();
        VideoSingleNums iqiyiData = new VideoSingleNums();
        VideoSingleNums youkuData = new VideoSingleNums();
        VideoSingleNums allData = new VideoSingleNums();

        private List<VideoSingleNums> items = new ArrayList<>();
        private Context context;
        private LayoutInflater inflater;
        public static final String PLATFORM = "platform";
        public static final String MODE_UKU = "youku";
        public static final String MODE_AFUN = "acfun";
        public static final String MODE_TENCENT = "qq";
        public static final String MODE_IQIYI = "iqiyi";
        public static final String MODE_BILI = "bilibili";
        public static final String MODE_ALL = "all";
        /**
         * Used by DataTableAdapter to choose the layout with a percentage column.
         */
        public static final String MODE_ALL_DETAIL = "all_detail";


        public AnalyzeAdapter(Context c, List<VideoSingleNums> items) {
            this.context=c;

            // Stores the caller's list itself; it must not be null, since buildAllSeries reads its
            // size.
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }
        public void setData(List<VideoSingleNums> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Always seven rows, one per case in getView, whatever the item count.
            return 7;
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

            // A fresh view is inflated on every call and convertView is not reused, so each bind
            // rebuilds the series and the chart recomputes its axes.
            convertView = inflater.inflate(R.layout.detail_analyze_item, parent, false);
            ViewHolder2 viewHolder2 = new ViewHolder2(convertView);
            switch (position){
                case 0:
                    viewHolder2.title.setText("全平台24小时整体播放趋势");
                    viewHolder2.icon.setVisibility(View.GONE);
                    List<VideoSingleNums> sData = buildAllSeries();
                    viewHolder2.chart.showChartData(sData, 2);
                    break;
                case 1:
                    viewHolder2.title.setText("各平台24小时播放趋势对比");
                    viewHolder2.icon.setVisibility(View.GONE);
                    viewHolder2.chart.showChartData(items, 2);
                    break;
                case 2:
                    viewHolder2.title.setText("优酷播放24小时趋势");
                    viewHolder2.icon.setVisibility(View.VISIBLE);
                    viewHolder2.chart.showChartData(getSeriesForPlatform(MODE_UKU), 2);
                    break;
                case 3:
                    viewHolder2.title.setText("爱奇艺播放24小时趋势");
                    viewHolder2.icon.setVisibility(View.VISIBLE);
                    viewHolder2.chart.showChartData(getSeriesForPlatform(MODE_IQIYI), 2);
                    break;
                case 4:
                    viewHolder2.title.setText("Bilibili播放24小时趋势");
                    viewHolder2.icon.setVisibility(View.VISIBLE);
                    viewHolder2.chart.showChartData(getSeriesForPlatform(MODE_BILI), 2);
                    break;
                case 5:
                    viewHolder2.title.setText("Acfun播放24小时趋势");
                    viewHolder2.icon.setVisibility(View.VISIBLE);
                    viewHolder2.chart.showChartData(getSeriesForPlatform(MODE_AFUN), 2);
                    break;
                case 6:
                    viewHolder2.title.setText("腾讯播放24小时趋势");
                    viewHolder2.icon.setVisibility(View.VISIBLE);
                    viewHolder2.chart.showChartData(getSeriesForPlatform(MODE_TENCENT), 2);
                    break;
            }

            return convertView;
        }

    class ViewHolder2 {

        ImageView icon;
        TextView title;
        ChartView chart;

        ViewHolder2(View view){
            icon=(ImageView)view.findViewById(R.id.item_icon);
            title=(TextView)view.findViewById(R.id.item_title);
            chart=(ChartView)view.findViewById(R.id.item_chart_view);
        }

    }



    private List<VideoSingleNums> getSeriesForPlatform(String mode) {
        // Called only to refresh the per-site fields; its returned list is discarded.
        buildAllSeries();
        List<VideoSingleNums> nums = new ArrayList<>();
        // A mode without a case returns an empty list, so the chart gets no series.
        switch (mode) {
            case MODE_UKU:
                nums.add(youkuData);
                break;
            case MODE_IQIYI:
                nums.add(iqiyiData);
                break;
            case MODE_BILI:
                nums.add(bilibiliData);
                break;
            case MODE_AFUN:
                nums.add(acfunData);
                break;
            case MODE_TENCENT:
                nums.add(qqData);
                break;
        }
        return nums;

    }
    private List<VideoSingleNums> buildAllSeries() {
        List<VideoSingleNums> nums = new ArrayList<>();

        // When two items share a site, the later one wins; items with other sites are ignored.
        for (int i=0;i<items.size();i++) {
            if(MODE_TENCENT.equals(items.get(i).getSite())){//腾讯视频
                qqData = items.get(i);
            }else if(MODE_BILI.equals(items.get(i).getSite())){//bilibili
                bilibiliData= items.get(i);
            }else if(MODE_AFUN.equals(items.get(i).getSite())){//acfun
                acfunData = items.get(i);
            }else if(MODE_IQIYI.equals(items.get(i).getSite())){//爱奇艺
                iqiyiData= items.get(i);
            }else if(MODE_UKU.equals(items.get(i).getSite())){//优酷
                youkuData= items.get(i);
            }
        }

        int qSize = qqData.getPlaycounts().size();
        int bSize = bilibiliData.getPlaycounts().size();
        int cSize = acfunData.getPlaycounts().size();
        int dSize = iqiyiData.getPlaycounts().size();
        int kSize = youkuData.getPlaycounts().size();

        // The site lengths, used to run the sum loop as long as the longest history.
        int[] temp = {qSize, bSize, cSize, dSize, kSize};
        allData.setSite(MODE_ALL);
        List<VideoPlayNumsBean> nums_all = new ArrayList<>();
        // Sums the sites index by index; a site contributes nothing past its own length. For
        // example, qq [10,20,30] and bilibili [5,7] give [15,27,30]. The time is taken from the
        // last site in qq, bilibili, acfun, iqiyi, youku order that has index i.
        for (int i = 0; i < maxOf(temp); i++) {
            long sumPlayCount = 0;
            VideoPlayNumsBean nums_bean = new VideoPlayNumsBean();
            if(qqData.getPlaycounts().size()>i){
                sumPlayCount+=qqData.getPlaycounts().get(i).getPlaycount();
                nums_bean.setCreated_at(qqData.getPlaycounts().get(i).getCreated_at());
            }
            if(bilibiliData.getPlaycounts().size()>i){
                sumPlayCount+=bilibiliData.getPlaycounts().get(i).getPlaycount();
                nums_bean.setCreated_at(bilibiliData.getPlaycounts().get(i).getCreated_at());
            }
            if(acfunData.getPlaycounts().size()>i){
                sumPlayCount+=acfunData.getPlaycounts().get(i).getPlaycount();
                nums_bean.setCreated_at(acfunData.getPlaycounts().get(i).getCreated_at());
            }
            if(iqiyiData.getPlaycounts().size()>i){
                sumPlayCount+=iqiyiData.getPlaycounts().get(i).getPlaycount();
                nums_bean.setCreated_at(iqiyiData.getPlaycounts().get(i).getCreated_at());
            }
            if(youkuData.getPlaycounts().size()>i){
                sumPlayCount+=youkuData.getPlaycounts().get(i).getPlaycount();
                nums_bean.setCreated_at(youkuData.getPlaycounts().get(i).getCreated_at());
            }
            nums_bean.setPlaycount(sumPlayCount);
            nums_all.add(nums_bean);
        }

        // allData is the same object on every call; only its list is replaced.
        allData.setPlaycounts(nums_all);

        nums.add(allData);

        return nums;
    }
    /**
     * Compares every pair and keeps the larger. {3,5,2,0,4} gives 5. The result is never below 0,
     * and arrays with fewer than two entries give 0.
     */
    private int maxOf(int[] arr) {
        int max = 0;
        for (int i = 0; i < arr.length - 1; i++) {
            for (int j = i + 1; j < arr.length; j++) {
                max = Math.max(max, arr[i] < arr[j] ? arr[j] : arr[i]);
            }
        }
        return max;
    }
}
