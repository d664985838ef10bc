/*
 * Shows one video's summary header above a list of per-platform statistics, and opens the platform
 * analysis screen when a row is tapped. initViews takes the VideoBean passed as "play_video" and
 * builds a header with its thumbnail, title, publish date and play count. The header is added to
 * the list before the adapter is set. It then asks DetailDataPresenter to load last-24-hours
 * figures for platform "all". Results arrive in showDetailData, which feeds both the list adapter
 * and the platform bar view. Tapping the header's video area opens VideoActivity; tapping a data
 * row opens DataAnalyzeActivity for the matching platform key.
 */
package com.lorrono.bignewsevents.module.data.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseActivity;
import com.lorrono.bignewsevents.entity.VideoSingleNums;
import com.lorrono.bignewsevents.entity.bean.VideoBean;
import com.lorrono.bignewsevents.module.data.DetailDataView;
import com.lorrono.bignewsevents.module.data.presenter.DetailDataPresenter;
import com.lorrono.bignewsevents.module.data.view.adapter.AnalyzeAdapter;
import com.lorrono.bignewsevents.module.video.view.activity.VideoActivity;
import com.lorrono.bignewsevents.utils.DateUtils;
import com.lorrono.bignewsevents.utils.StatisticsUtil;
import com.lorrono.bignewsevents.view.BigNewsToolbar;
import com.lorrono.bignewsevents.view.DetailPlatformView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 单个事件的数据分析页面
 */
public class DetailAnalyzeActivity extends BaseActivity implements DetailDataView {

    private DetailDataPresenter presenter;

    /**
     * Starts as an empty list so the adapter has data before the first load. showDetailData
     * replaces the whole list.
     */
    private List<VideoSingleNums> singleNums = new ArrayList<>();

    private RelativeLayout videoLayout;

    private ImageView thumbnailView;

    private TextView titleView;

    private TextView playCountView;

    private TextView playDataView;

    private DetailPlatformView platformView;

    private ListView listView;

    private AnalyzeAdapter listAdapter;

    private View headerView;

    private VideoBean video;

    private BigNewsToolbar toolbar;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_detail_analyze);
    }

    @Override
    public void initViews() {

        presenter = new DetailDataPresenter(this);
        // The intent must carry "play_video"; every later access dereferences this object without
        // a null check.
        video = (VideoBean) getIntent().getSerializableExtra("play_video");
        listView = (ListView) findViewById(R.id.detail_list);

        listAdapter = new AnalyzeAdapter(this, singleNums);

        //添加header
        toolbar = (BigNewsToolbar) findViewById(R.id.detail_tb);
        toolbar.setTitleInCenter("暴走大事件");
        setSupportActionBar(toolbar);

        headerView = LayoutInflater.from(this).inflate(R.layout.detail_annalyze_header, null);

        thumbnailView = (ImageView) headerView.findViewById(R.id.item_vedio_iv);
        titleView = (TextView) headerView.findViewById(R.id.item_vedio_title_tv);
        platformView = (DetailPlatformView) headerView.findViewById(R.id.platform_view);
        playDataView = (TextView) headerView.findViewById(R.id.vedio_play_data_tv);
        playCountView = (TextView) headerView.findViewById(R.id.detail_play_count);
        videoLayout = (RelativeLayout) headerView.findViewById(R.id.item_index_vedio_rl);
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a play event under the video title before starting playback.
                StatisticsUtil.videoPlay(video.getTitle());
                Intent intent = new Intent();
                intent.setClass(DetailAnalyzeActivity.this, VideoActivity.class);
                // The same VideoBean is forwarded under the same "play_video" key.
                intent.putExtra("play_video", video);
                startActivity(intent);
            }
        });
        // The header must be added before setAdapter for older ListView versions. It takes
        // position 0, which shifts data rows to position 1 and up.
        listView.addHeaderView(headerView);

        listView.setAdapter(listAdapter);

        //加载header数据
        playDataView.setText(DateUtils.getStandardDate(DateUtils.getTimeFromDate(video.getPublished_at())));
        titleView.setText(video.getTitle());
        playCountView.setText(video.getPlay_count() + " 累积播放");
        // The listener holds only weak references, so a slow image load does not keep this screen
        // alive.
        ImageLoader.getInstance().displayImage(video.getThumbnail(), thumbnailView, new ImageLoadListener(this, thumbnailView));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, whose clicks are handled by the video layout listener.
                if (position != 0){
                    String type = "";
                    // The mapping assumes the adapter lists rows in this order. For example,
                    // tapping row 3 sends "youku". Positions past 7 send the empty string, which
                    // DataAnalyzeActivity shows with no platform name.
                    switch (position){
                        case 1:
                            type = "all";
                            break;
                        case 2:
                            type = "all_detail";
                            break;
                        case 3:
                            type = "youku";
                            break;
                        case 4:
                            type = "iqiyi";
                            break;
                        case 5:
                            type = "bilibili";
                            break;
                        case 6:
                            type = "acfun";
                            break;
                        case 7:
                            type = "qq";
                            break;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("platform", type);
                    intent.putExtra("video_id",video.getId());
                    intent.setClass(DetailAnalyzeActivity.this, DataAnalyzeActivity.class);
                    startActivity(intent);
                }
            }
        });

        long currentTime = System.currentTimeMillis();
        // Uses the same (-1,-2) offsets as DataAnalyzeActivity's 24-hour range, so both screens
        // open on the same window.
        String startString = DateUtils.getStartTime(currentTime,-1,-2);
        String endString = DateUtils.getEndTime(currentTime);
        presenter.loadingDetailData(startString,endString, "video",video.getId(),"all");
    }

    /**
     * Static, so it holds no implicit reference to the activity. Both targets are weak, so either
     * may already be collected when a load completes.
     */
    private static final class ImageLoadListener implements ImageLoadingListener {
        private WeakReference<DetailAnalyzeActivity> activityRef;
        private WeakReference<ImageView> viewRef;

        public ImageLoadListener(DetailAnalyzeActivity activity,ImageView thumbnailView) {
            this.activityRef =new WeakReference<>(activity);
            viewRef = new WeakReference<ImageView>(thumbnailView);
        }

        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            DetailAnalyzeActivity activity = activityRef.get();
            ImageView thumbnailView = viewRef.get();
            if (thumbnailView != null) {
                // Tags the view with the image URI the loader reports as loaded.
                thumbnailView.setTag(s);
            }
            // The fade runs only while both the activity and the view are still reachable.
            if (activity != null && thumbnailView != null) {
                //渐变加载动画
                activity.fadeInThumbnail(thumbnailView);
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    }

    private void fadeInThumbnail(ImageView thumbnailView) {
        // The fade animation is loaded with the application context, attached to the view and
        // started at once.
        Animation fadeInAnim = AnimationUtils.loadAnimation(MyApplication.g_context, R.anim.fade_in);
        thumbnailView.setAnimation(fadeInAnim);
        fadeInAnim.start();
    }

    @Override
    public void initData() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showDetailData(List<VideoSingleNums> nums) {
        // The field is repointed to the delivered list, and that same list goes to the adapter and
        // the platform view.
        singleNums = nums;
        listAdapter.setData(singleNums);
        platformView.initViewsSize(singleNums);
    }

    @Override
    public void showErrorInfo(String msg) {
        // Presenter error messages are shown as short toasts.
        showToast(msg);
    }

    @Override
    public void showNetwokError() {
        showToast("网络错误。");
    }
    private void showToast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }
}
