/*
 * Shows play statistics for one video on one platform, as a chart and a table, over a time range
 * the user can pick. initViews reads the platform key and video id from the launching intent and
 * turns the key into a display label. It then has a ChartDataPresenter, built with this activity
 * and the chart view, load the last-24-hours range (range code 2). The toolbar's right button
 * toggles a popup offering day, week and month. Picking a range clears the table, relabels the
 * time view and reloads with code 2, 1 or 0. Rows delivered through showTableData are handed to
 * the table adapter.
 */
package com.lorrono.bignewsevents.module.data.view.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseActivity;
import com.lorrono.bignewsevents.entity.bean.VideoPlayResultBean;
import com.lorrono.bignewsevents.module.data.TableDataView;
import com.lorrono.bignewsevents.module.data.presenter.ChartDataLoader;
import com.lorrono.bignewsevents.module.data.presenter.ChartDataPresenter;
import com.lorrono.bignewsevents.module.data.view.ChartView;
import com.lorrono.bignewsevents.module.data.view.adapter.DataTableAdapter;
import com.lorrono.bignewsevents.utils.DateUtils;
import com.lorrono.bignewsevents.utils.DisplayUtils;
import com.lorrono.bignewsevents.utils.ScreenUtils;
import com.lorrono.bignewsevents.view.BigNewsToolbar;

import java.util.List;

/**
 * 数据分析页
 */
public class DataAnalyzeActivity extends BaseActivity implements View.OnClickListener,TableDataView {

    private BigNewsToolbar toolbar;

    private ChartView chartView;

    private ListView tableListView;

    private TextView platformNameView;

    private TextView platformTimeView;

    private DataTableAdapter tableAdapter;

    private PopupWindow filterPopup;

    /**
     * Declared as ChartDataLoader but created as ChartDataPresenter; the initial load and every
     * reload go through it.
     */
    private ChartDataLoader dataPresenter;

    /**
     * Platform key from the "platform" extra, passed to both the loader and the table adapter.
     */
    private String platform;

    private String platformName;

    /**
     * Falls back to 0 when the launching intent has no "video_id" extra.
     */
    private int videoId;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_data_analyze);
    }

    @Override
    public void initViews() {
        platformNameView = (TextView)findViewById(R.id.platform_name);//平台名
        // The launching intent must carry "platform": a missing extra yields null, and switching
        // on a null String in platformNameFor throws NullPointerException.
        platform = getIntent().getStringExtra("platform");
        videoId = getIntent().getIntExtra("video_id",0);

        platformName = platformNameFor(platform);
        // platformNameFor returns the empty string for unknown keys, so in that case the label
        // keeps whatever text the layout gave it.
        if (platformName != null  && !platformName.equals("")){
            platformNameView.setText(platformName);
        }

        platformTimeView = (TextView)findViewById(R.id.platform_time);

        toolbar = (BigNewsToolbar)findViewById(R.id.data_toolbar);

        setupToolbar();

        chartView = (ChartView)findViewById(R.id.chartView);
        dataPresenter = new ChartDataPresenter(this,chartView);

        long currentTime = System.currentTimeMillis();
        String startString = dateRangeStart(currentTime, 2);
        String endString = dateRangeEnd(currentTime);
        // Start and end are computed from the same timestamp so both ends describe one window;
        // code 2 matches the "近24小时" branch in onClick.
        dataPresenter.loadingData(startString,endString,"video",videoId,platform,2);

        tableListView = (ListView)findViewById(R.id.data_table_listview);
        // The adapter also receives the platform key.
        tableAdapter = new DataTableAdapter(this,platform);
        tableListView.setAdapter(tableAdapter);

    }

    private void setupToolbar(){
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setTitleInCenter("数据分析");
        // The filter icon is drawn 22dp square, converted to pixels for this screen.
        toolbar.setRightImage(getResources().getDrawable(R.mipmap.btn_filter_nor), DisplayUtils.dip2Px(this,22.0F),DisplayUtils.dip2Px(this,22.0F));

        setSupportActionBar(toolbar);
        //右键点击事件
        toolbar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showFilterPopup(v);
            }
        });

        //返回按钮事件监听
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * popup点击事件
     */
    @Override
    public void onClick(View v) {
        // This listener is attached only to the three popup options, so only their ids reach this
        // switch.
        switch (v.getId()) {
            case R.id.data_choose_day: {
                dismissFilterPopup();
                // The label text doubles as the current-range state. Choosing the range already
                // shown just closes the popup, with no clear and no reload.
                if (!platformTimeView.getText().toString().equals("近24小时")) {
                    // Old rows are cleared first so the previous range's figures are not shown
                    // while the new range loads.
                    tableAdapter.clearTableData();
                    platformTimeView.setText("近24小时");
                    long currentTime = System.currentTimeMillis();
                    String startString = dateRangeStart(currentTime, 2);
                    String endString = dateRangeEnd(currentTime);
                    dataPresenter.loadingData(startString,endString,"video",videoId,platform,2);
                }
            }
            break;
            case R.id.data_choose_week:
                dismissFilterPopup();
                if (!platformTimeView.getText().toString().equals("近7天")) {
                    tableAdapter.clearTableData();
                    platformTimeView.setText("近7天");
                    long currentTime = System.currentTimeMillis();
                    // Code 1 selects the 7-day window both for the start time and for the loader.
                    String startString = dateRangeStart(currentTime, 1);
                    String endString = dateRangeEnd(currentTime);
                    dataPresenter.loadingData(startString,endString,"video",videoId,platform,1);
                }
                break;
            case R.id.data_choose_month:
                dismissFilterPopup();
                if (!platformTimeView.getText().toString().equals("近30天")) {
                    tableAdapter.clearTableData();
                    platformTimeView.setText("近30天");
                    long currentTime = System.currentTimeMillis();
                    // Code 0 selects the 30-day window.
                    String startString = dateRangeStart(currentTime, 0);
                    String endString = dateRangeEnd(currentTime);
                    dataPresenter.loadingData(startString,endString,"video",videoId,platform,0);
                }
                break;
        }
    }

    @Override
    public void showTableData(List<VideoPlayResultBean> results) {
        // Results for the current range go straight to the adapter.
        tableAdapter.setTableData(results);
    }

    private void showFilterPopup(View v){
        // The popup is built lazily on the first tap and reused afterwards. Its content is
        // inflated with the application context.
        if (filterPopup == null){
            View contentView = LayoutInflater.from(MyApplication.g_context).inflate(R.layout.popup_data_choose, null);
            final TextView day = (TextView)contentView.findViewById(R.id.data_choose_day);
            final TextView week = (TextView)contentView.findViewById(R.id.data_choose_week);
            final TextView month = (TextView)contentView.findViewById(R.id.data_choose_month);


            day.setOnClickListener(this);
            week.setOnClickListener(this);
            month.setOnClickListener(this);

            filterPopup = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            filterPopup.setOutsideTouchable(true);
            filterPopup.setFocusable(true);
            // A background drawable is set together with outside-touchable and focusable, so a
            // touch outside the popup dismisses it.
            filterPopup.setBackgroundDrawable(new BitmapDrawable());
        }
        // Repeated taps on the filter button toggle the popup open and closed.
        if (filterPopup.isShowing()){
            filterPopup.dismiss();
        }else {
            // The popup is placed 50dp to the left of and 20dp below its default drop-down
            // position under the anchor.
            filterPopup.showAsDropDown(v, ScreenUtils.dp2px(-50.0F), ScreenUtils.dp2px(20.0F));
        }
    }


    private void dismissFilterPopup(){
        // Does nothing if the popup was never built or is already hidden.
        if (filterPopup != null){
            if (filterPopup.isShowing()) {
                filterPopup.dismiss();
            }
        }
    }

    /**
     * 根据平台标识返回平台显示名称，未知标识返回空串：
     * all: 全平台
     * all_detail: 各平台
     * youku: 优酷
     * bilibili: Bilibili
     * iqiyi: 爱奇艺
     * acfun: AcFun
     * qq: 腾讯视频
     */
    private String platformNameFor(final String picType){
        // Any key not listed falls through every case and leaves this empty string. The keys match
        // the ones DetailAnalyzeActivity sends by list position.
        String name = "";
        switch (picType){
            case "all":
                name = "全平台";
                break;
            case "all_detail":
                name = "各平台";
                break;
            case "youku":
                name = "优酷";
                break;
            case "bilibili":
                name = "Bilibili";
                break;
            case "iqiyi":
                name = "爱奇艺";
                break;
            case "acfun":
                name = "AcFun";
                break;
            case "qq":
                name = "腾讯视频";
                break;
        }
        return name;
    }

    /**
     * 根据时间戳和时间范围返回开始时间
     *
     * @param di 时间范围 ：0 近30天、1 近7天、2 近24小时
     */
    private String dateRangeStart(long time, int di) {
        // A range code other than 0, 1 or 2 returns the empty string.
        String start = "";
        switch (di){
            case 0:
                // Each range passes its own offset pair to DateUtils.getStartTime: (-31,-1) for 30
                // days, (-7,-1) for 7 days and (-1,-2) for 24 hours.
                start =  DateUtils.getStartTime(time, -31, -1);
                break;
            case 1:
                start =   DateUtils.getStartTime(time, -7, -1);
                break;
            case 2:
                start =   DateUtils.getStartTime(time, -1, -2);
                break;
        }

        return start;
    }

    private String dateRangeEnd(long time) {
        // The end of the window does not depend on the range code; it is always derived from the
        // same timestamp as the start.
        return DateUtils.getEndTime(time);
    }
}
