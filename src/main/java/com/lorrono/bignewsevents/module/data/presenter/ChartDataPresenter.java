/*
 * Fetches per-site play-count series for a list of videos and turns one response into table rows
 * for TableDataView and line-chart series for ChartDataView. loadingData sends the request with
 * the site converted by toApiSite. On success it passes the unconverted stack to buildTableData
 * and buildChartData, which choose their branch by that value. In their stepped branches, both
 * builders step through each site's playcounts list by 1 entry when periodType is 2 and by 24
 * entries otherwise, and only sites whose list is as long as the longest one take part. An
 * unsuccessful reply or a failed call only shows a toast, and a null body shows nothing.
 */
package com.lorrono.bignewsevents.module.data.presenter;

import android.text.TextUtils;

import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.entity.VideoSingleNums;
import com.lorrono.bignewsevents.entity.bean.VideoPlayNumsBean;
import com.lorrono.bignewsevents.entity.bean.VideoPlayResultBean;
import com.lorrono.bignewsevents.module.data.ChartDataView;
import com.lorrono.bignewsevents.module.data.TableDataView;
import com.lorrono.bignewsevents.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Desc : 图表数据加载类实现
 */
public class ChartDataPresenter implements ChartDataLoader {
    /**
     * Both views are held for the presenter's lifetime and are called from the Retrofit callback.
     */
    private TableDataView tableView;
    private ChartDataView chartView;

    public ChartDataPresenter(TableDataView tableView, ChartDataView chartView) {
        this.tableView = tableView;
        this.chartView = chartView;
    }

    @Override
    public void loadingData(String videoList, String startTime, String endTime, int interval, final String stack, final int periodType) {
        Call<ArrayList<VideoSingleNums>> call = ApiFactory.getApiService().getAllData(videoList,
                startTime,
                endTime,
                interval,
                toApiSite(stack));
        call.enqueue(new Callback<ArrayList<VideoSingleNums>>() {
            @Override
            public void onResponse(Call<ArrayList<VideoSingleNums>> call, Response<ArrayList<VideoSingleNums>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // The table rows are built first and the chart series second, both from
                        // the same body; neither builder changes the list it reads.
                        tableView.showTableData(buildTableData(response.body(), stack, periodType));
                        List<VideoSingleNums> videoSingleNums = buildChartData(response.body(), stack, periodType);
                        chartView.showChartData(videoSingleNums, periodType);
                    }
                } else {
                    // HTTP error statuses get the same toast as a failed call.
                    ToastUtils.showToast("网络连接失败");
                }
            }

            @Override
            public void onFailure(Call<ArrayList<VideoSingleNums>> call, Throwable t) {
                ToastUtils.showToast("网络连接失败");
            }
        });
    }

    /**
     * Desc: 用于接口的站点转换：all_detail 转为 all
     */
    private String toApiSite(String site) {
        // Only the exact value "all_detail" is rewritten; every other site name goes to the API as
        // given.
        return site.equals("all_detail") ? "all" : site;
    }

    /**
     * Desc:表数据
     *
     * @param sites       接口返回的源数据
     * @param site        选中的站点
     */
    private List<VideoPlayResultBean> buildTableData(ArrayList<VideoSingleNums> sites, String site, int periodType) {
        // totalNum is the sum of every site's last entry and serves as the denominator for each
        // site's percentage; for example, last entries of 300 and 700 give 1000.
        int totalNum = 0;
        List<VideoPlayResultBean> playResultBeans = new ArrayList<>();
        switch (site) {
            case "all_detail"://所有站点
                // 计算所有站点最新播放数的总和
                for (int i = 0; i < sites.size(); i++) {
                    List<VideoPlayNumsBean> allPlays = sites.get(i).getPlaycounts();
                    if (allPlays != null && allPlays.size() > 0) {
                        long latestAll = allPlays.get(allPlays.size() - 1).getPlaycount();
                        totalNum += latestAll;
                    }
                }

                // 每个站点：增量、最新总量和占比
                for (int i = 0; i < sites.size(); i++) {
                    List<VideoPlayNumsBean> playNums = sites.get(i).getPlaycounts();
                    VideoPlayNumsBean start = null;
                    // The start point is the entry at index 0; a site needs at least 2 entries to
                    // get an increment.
                    if (playNums != null && playNums.size() > 0) {
                        start = playNums.get(0);
                    }
                    VideoPlayNumsBean end = null;
                    if (playNums != null && playNums.size() > 1) {
                        end = playNums.get(playNums.size() - 1);
                    }
                    // The increment runs from the first entry to the last; for example, entries
                    // 100, 180 and 250 give addNum 150 and a total of 250.
                    long addNum = 0;
                    if (start != null && end != null) {
                        addNum = end.getPlaycount() - start.getPlaycount();
                    }
                    VideoPlayResultBean playResultBean = new VideoPlayResultBean();
                    playResultBean.setSite(sites.get(i).getSite());
                    playResultBean.setAddNum(addNum);
                    // The total shown for a site is its last entry, set only when both a start and
                    // an end point exist.
                    long count = 0;
                    if (start != null && end != null) {
                        count = end.getPlaycount();
                    }
                    playResultBean.setTotalNum(count);
                    // Share in whole percent; count 250 with totalNum 1000 gives 25. A video with no
                    // plays at all (totalNum 0) shows 0.
                    long percentage = totalNum == 0 ? 0 : count * 100 / totalNum;
                    playResultBean.setPercentage(percentage);
                    playResultBeans.add(playResultBean);
                }
                break;
            default:
                // max is the length of the longest playcounts list among all sites; this branch
                // handles every stack other than "all_detail", including "all".
                int max = 0;
                // 计算所有站点中播放数据的最大条数
                for (int i = 0; i < sites.size(); i++) {
                    List<VideoPlayNumsBean> playNums = sites.get(i).getPlaycounts();
                    if (null != playNums && playNums.size() > 0) {
                        if (playNums.size() > max) {
                            max = playNums.size();
                        }
                    }
                }

                int apiInterval;//API的数据抓取时间间隔
                // periodType 2 compares neighbouring entries, and any other value compares entries
                // 24 apart.
                if (periodType == 2) {
                    apiInterval = 1;
                } else {
                    apiInterval = 24;
                }

                // 按间隔汇总所有站点的增量和总量
                for (int j = apiInterval; j < max; j = j + apiInterval) {
                    String createTime = "";
                    long activateNum = 0;
                    long periodTotal = 0;
                    for (int i = 0; i < sites.size(); i++) {
                        List<VideoPlayNumsBean> playNums = sites.get(i).getPlaycounts();
                        // Only sites holding at least max entries are summed, so a shorter site
                        // adds nothing to any row; periodTotal adds up each contributing site's
                        // count at entry j.
                        if (null != playNums && playNums.size() > apiInterval && playNums.size() >= max) {
                            VideoPlayNumsBean start = playNums.get(j - apiInterval);
                            VideoPlayNumsBean end = playNums.get(j);
                            long addNum = end.getPlaycount() - start.getPlaycount();
                            activateNum += addNum;
                            periodTotal += end.getPlaycount();
                            // The row's time label comes from the first site that contributes to
                            // it.
                            if (TextUtils.isEmpty(createTime)) {
                                createTime = end.getCreated_at();
                            }
                        }
                    }
                    VideoPlayResultBean playResultBean = new VideoPlayResultBean();
                    // The label is cut from created_at, using characters 11 to 15 when periodType
                    // is 2 and characters 5 to 9 otherwise, so created_at must be long enough for
                    // these cuts.
                    if (periodType == 2) {
                        playResultBean.setSite(createTime.substring(11, 16));
                    } else {
                        playResultBean.setSite(createTime.substring(5, 10));
                    }
                    playResultBean.setAddNum(activateNum);
                    playResultBean.setTotalNum(periodTotal);
                    playResultBeans.add(playResultBean);
                }
                break;
        }
        return playResultBeans;
    }

    /**
     * Desc:线图表数据
     */
    private ArrayList<VideoSingleNums> buildChartData(ArrayList<VideoSingleNums> sites, String site, int periodType) {
        int max = 0;
        ArrayList<VideoSingleNums> data;
        switch (site) {
            // Only the exact stack "all" reaches this branch; because the caller passes the stack
            // before toApiSite, "all_detail" falls through to the default branch.
            case "all": {//所有站点
                // 计算所有站点中播放数据的最大条数
                for (int i = 0; i < sites.size(); i++) {
                    List<VideoPlayNumsBean> allPlays = sites.get(i).getPlaycounts();
                    if (null != allPlays && allPlays.size() > 0) {
                        if (allPlays.size() > max) {
                            max = allPlays.size();
                        }
                    }
                }

                data = new ArrayList<>();
                ArrayList<VideoPlayNumsBean> list = new ArrayList<VideoPlayNumsBean>();
                int apiIntervalAll;
                if (periodType == 2) {
                    apiIntervalAll = 1;
                } else {
                    apiIntervalAll = 24;
                }

                // Unlike the table, these points start at entry 0. For example, max 49 with step
                // 24 samples entries 0, 24 and 48, and each point holds the sum of those entries
                // over every site that has max entries.
                for (int j = 0; j < max; j = j + apiIntervalAll) {
                    long count = 0;
                    String createTime = "";
                    for (int i = 0; i < sites.size(); i++) {
                        List<VideoPlayNumsBean> allPlays = sites.get(i).getPlaycounts();
                        if (null != allPlays && allPlays.size() > 0 && allPlays.size() >= max) {
                            VideoPlayNumsBean playNumsBean = allPlays.get(j);
                            count += playNumsBean.getPlaycount();
                            if (TextUtils.isEmpty(createTime)) {
                                createTime = playNumsBean.getCreated_at();
                            }
                        }
                    }
                    VideoPlayNumsBean playNumsBean = new VideoPlayNumsBean();
                    playNumsBean.setCreated_at(createTime);
                    playNumsBean.setPlaycount(count);

                    list.add(playNumsBean);
                }
                // All sites are merged into one series named "all".
                VideoSingleNums videoSingleNums = new VideoSingleNums();
                videoSingleNums.setSite("all");
                videoSingleNums.setPlaycounts(list);
                data.add(videoSingleNums);
                break;
            }
            default://一个站点
                // 计算所有站点中播放数据的最大条数
                for (int i = 0; i < sites.size(); i++) {
                    List<VideoPlayNumsBean> playNums = sites.get(i).getPlaycounts();
                    if (null != playNums && playNums.size() > 0) {
                        if (playNums.size() > max) {
                            max = playNums.size();
                        }
                    }
                }

                data = new ArrayList<>();
                int apiInterval;//API的数据抓取时间间隔
                if (periodType == 2) {
                    apiInterval = 1;
                } else {
                    apiInterval = 24;
                }

                // One series is built per site, holding every step-th entry of that site's own
                // list; a site shorter than max gets an empty series, which is still added.
                for (int i = 0; i < sites.size(); i++) {
                    ArrayList<VideoPlayNumsBean> list = new ArrayList<>();
                    //从站点的第1个条目开始
                    for (int j = 0; j < max; j = j + apiInterval) {
                        List<VideoPlayNumsBean> playNums = sites.get(i).getPlaycounts();
                        if (null != playNums && playNums.size() > 0 && playNums.size() >= max) {
                            list.add(playNums.get(j));
                        }
                    }
                    VideoSingleNums videoSingleNums = new VideoSingleNums();
                    videoSingleNums.setSite(site);//更改站点名字为选中的站点的名字
                    videoSingleNums.setPlaycounts(list);
                    data.add(videoSingleNums);
                }
                break;
        }
        return data;
    }

    public void performDestroy() {

    }
}
