/*
 * Plays one video at a time inside a host activity, tying together the ijkplayer-backed
 * VideoPlayerController, the DanmakuController and a presenter. A play request first passes a
 * network gate in playNewVideo. It then goes to the presenter: for video info when only an id is
 * known, then for a play address and danmaku, which come back through onShowVideoInfo, onPlayVideo
 * and onShowDanmaku. Showing the network-status overlay always hides the loading one, and the
 * status view's retry buttons re-enter playNewVideo. Lifecycle and orientation callbacks pause,
 * resume, record history and switch between fullscreen and zoomed layouts, reporting to the host
 * through OnFragmentInteractionListener.
 */
package com.lorrono.bignewsevents.module.video.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseFragment;
import com.lorrono.bignewsevents.config.FeatureSettings;
import com.lorrono.bignewsevents.entity.bean.DanmakuBean;
import com.lorrono.bignewsevents.entity.bean.VideoBean;
import com.lorrono.bignewsevents.module.video.playlist.PlaylistManager;
import com.lorrono.bignewsevents.module.video.presenter.VideoPlayerContract;
import com.lorrono.bignewsevents.module.video.presenter.VideoPlayerPresenter;
import com.lorrono.bignewsevents.module.video.view.VideoPlayView;
import com.lorrono.bignewsevents.module.video.view.player.DanmakuController;
import com.lorrono.bignewsevents.module.video.view.player.VideoPlayerController;
import com.lorrono.bignewsevents.utils.BrightnessUtils;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.view.AnthologyPopup;
import com.lorrono.bignewsevents.view.NetworkStatusView;

import java.util.Map;

import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放Fragment
 */
public class VideoPlayerFragment extends BaseFragment implements View.OnClickListener,
        VideoPlayView, DanmakuController.DanmakuControlCallback, VideoPlayerController.PlayerCallback, NetworkStatusView.OnNetworkButtonClickListener {

    public ImageView m_ivBack;
    public ImageView m_ivBackForNetwork;                       //返回键：显示网络状态视图时显示

    /**
     * Loading overlay, shown and hidden together with loadingBackground; both stay null until
     * setupViews, so showLoading and hideLoading do nothing before the view exists.
     */
    private View loadingLayout;
    private View loadingBackground;

    /**
     * Bean of the video being played or about to be; null when the fragment was opened by id,
     * until onShowVideoInfo supplies it. Replaced on every playNewVideo call, even when the
     * network gate blocks playback.
     */
    private VideoBean videoBean;                         //视频数据（video）

    private String format = "high";               //视频格式 默认是high
    private String sourceUrl;                     //视频地址

    /**
     * Changed only in onConfigurationChanged after the new layout is applied, so it keeps its old
     * value until the system actually delivers a requested rotation.
     */
    private boolean isPortrait = true;            //屏幕方向

    private AnthologyPopup anthologyPopup;

    private VideoPlayerController videoController;
    private DanmakuController danmakuController;
    private VideoPlayerContract videoPresenter;
    private OnFragmentInteractionListener fragmentListener;

    /**
     * Read from the arguments; 0 when the fragment was opened with a bean, where it goes unused
     * because videoBean is already set.
     */
    private int videoId;                         //视频id
    private NetworkStatusView networkStatusView; //网络状态显示

    /**
     * Set by onStop and cleared by onResume once it has resumed playback; a pause without a stop
     * therefore leaves the video paused on resume.
     */
    private boolean stoppedInBackground = false; //在后台停止
    /**
     * Only ever set to true, so once chosen it lasts for this fragment instance and later
     * playNewVideo calls skip the NON_WIFI prompt.
     */
    private boolean mobileDataAllowed;           // "用流量观看" was tapped: this screen may use mobile data

    /**
     * The bean must be non-null, since its duration is read for the log before the arguments are
     * built. video_id is left out, so onCreate reads it as 0.
     */
    public static VideoPlayerFragment newInstance(VideoBean videoBean) {
        LogUtils.e("ondestroy", videoBean.getDuration() + "++++++++++++++++");
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putSerializable("video_info", videoBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens by id only: onCreate finds no video_info, leaves videoBean null and sourceUrl empty,
     * and playNewVideo then asks the presenter for the video info first.
     */
    public static VideoPlayerFragment newInstance(int videoId) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putSerializable("video_id", videoId);
        fragment.setArguments(args);
        return fragment;
    }

    public VideoPlayerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("RequestedOrientation", "oncreate");

        if (getArguments() != null) {
            videoBean = (VideoBean) getArguments().getSerializable("video_info");
            sourceUrl = videoBean == null ? "" : videoBean.getSource_url();
            videoId = getArguments().getInt("video_id");
        }

        //加载so库一次
        IjkMediaPlayer.loadLibrariesOnce(null);
        // Profiling begun here is ended in onDestroy, pairing the two calls over the fragment's
        // life.
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        // The presenter is given this fragment as its view; its results arrive in the overridden
        // view callbacks below.
        videoPresenter = new VideoPlayerPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_player, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews must run first: playNewVideo needs the controllers and overlay views, and
        // while they are null its prompts and loading overlay are skipped by their null checks.
        setupViews(view);
        playNewVideo(this.videoBean);
    }

    private void setupViews(View view) {
        // videoBean may still be null here when opened by id; onShowVideoInfo later passes the
        // loaded bean through setVideoInfo.
        videoController = VideoPlayerController.newInstance(view, this,videoBean);
        danmakuController = DanmakuController.newInstance(view, this);

        m_ivBack = (ImageView) view.findViewById(R.id.iv_back);
        m_ivBack.setOnClickListener(this);

        m_ivBackForNetwork = (ImageView) view.findViewById(R.id.iv_back_for_network);
        m_ivBackForNetwork.setOnClickListener(this);

        loadingLayout = view.findViewById(R.id.layout_video_loading);
        loadingBackground = view.findViewById(R.id.video_loading_background);

        networkStatusView = (NetworkStatusView) view.findViewById(R.id.network_status_view);
        networkStatusView.setListener(this);
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

            }
        }
    };

    @Override
    public void onAddAction(IntentFilter intentFilter) {

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    //播放新视频
    public void playNewVideo(VideoBean vb) {
        // The bean is kept even when playback is not allowed yet: every retry path passes this
        // field back in.
        this.videoBean = vb;
        // Checks run in a fixed order: no network shows NO_NETWORK; otherwise a non-Wi-Fi link
        // shows NON_WIFI unless the global setting or mobileDataAllowed permits it. For example,
        // on mobile data with the setting off the first call pauses, and after the NON_WIFI button
        // sets mobileDataAllowed the same call loads.
        if (!NetworkUtils.isNetworkAvailable()) {
            // Type 0 means no network.
            showNetworkStatusView(NetworkStatusView.NO_NETWORK);
        } else { // 有网络
            // Type 1 means the connection is not Wi-Fi and playback over mobile data is neither
            // enabled nor chosen on this screen with "用流量观看".
            if (!NetworkUtils.isWifi() && !FeatureSettings.isNetworkEnabled() && !mobileDataAllowed) {
                showNetworkStatusView(NetworkStatusView.NON_WIFI);
                //非wifi且不允许使用移动网络播放：暂停播放
                if (videoController != null) {
                    videoController.pauseVideo();
                }
            } else {
                showLoading();
                // The info request's answer comes back in onShowVideoInfo, which calls this method
                // again with the bean, so the network checks run a second time before playing.
                if (videoBean == null) {      //当前为null，请求视频数据
                    loadVideoInfo(videoId);
                } else {
                    if (videoController != null) {
                        // A guest's history keeps where the video being left was (only once one
                        // has played: the controller knows its video from then on).
                        if (videoController.isPrepared()) {
                            videoController.recordPlayHistory();
                        }
                        // The old stream is stopped before sourceUrl changes to the new video's
                        // address.
                        videoController.stopPlay();                 //停止播放
                    }
                    sourceUrl = videoBean.getSource_url();  //更新新视频地址
                    // Starts loading the play address for sourceUrl in the current format.
                    loadPlayUrl();
                    loadDanmaku();                         //加载新视频弹幕
                }
            }
        }
    }

    //加载视频信息
    private void loadVideoInfo(int vid) {
        //获取视频信息
        videoPresenter.loadVideoInfo(vid);
    }

    //显示视频信息
    @Override
    public void onShowVideoInfo(VideoBean video) {
        // The playlist and the controller get the bean before playNewVideo runs with it; the host
        // then builds its poster from the same bean.
        PlaylistManager.getInstance().init(video);
        videoController.setVideoInfo(video);
        playNewVideo(video);
        if (fragmentListener != null) {
            fragmentListener.initPosterData(video);
        }
    }

    /**
     * 更新信息视图回调
     */
    public void updatePosterView() {
        if (fragmentListener != null) {
            fragmentListener.updatePosterView();
        }
    }

    /**
     * Refreshes only a popup that is showing; a closed one is built anew in onAnthologyOpen.
     */
    private void refreshAnthologyPopup() {
        if (anthologyPopup != null && anthologyPopup.isShowing()) {
            anthologyPopup.updateView();
        }
    }

    /**
     * 更新播放次数
     */
    @Override
    public void updatePlayCount(int playViewCount) {
        if (fragmentListener != null) {
            fragmentListener.updatePlayCount(playViewCount);
        }
    }

    /**
     * Serves both a new video and a format switch; an empty address means nothing can be played,
     * so loading is hidden and a toast shown instead of calling the presenter.
     */
    private void loadPlayUrl() {
        //拿到sourceUrl进行加载视频播放地址
        if (TextUtils.isEmpty(sourceUrl)) {
            hideLoading();
            ToastUtils.showToast("视频已下架~~");
        } else {
            //加载视频播放地址
            videoPresenter.cancelM3U8();
            videoPresenter.loadM3U8(sourceUrl, format);
        }
    }

    //加载弹幕数据
    private void loadDanmaku() {
        //获取弹幕数据
        videoPresenter.loadDanmukuData(videoBean.getId());
    }

    public void onButtonPressed(Uri uri) {
        if (fragmentListener != null) {
            fragmentListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails at attach time with
        // a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            fragmentListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; every use of fragmentListener in this class checks it for null first.
        fragmentListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either controller may be null if the view was never created; both are torn down before
        // profiling ends.
        if (videoController != null) {
            LogUtils.e("ondestroy", videoController.getDuration() + "player fragment onDestroy..." + videoController.getCurrentPosition());
            videoController.performDestroy();
        }
        if (danmakuController != null) {
            danmakuController.performDestroy();
        }

        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoController != null) {
            videoController.setIsFragmentPause(true);
            // History is recorded only once the player is prepared, matching the check in
            // playNewVideo; the pause happens either way.
            if (videoController.isPrepared()) {
                videoController.recordPlayHistory();    //离开视频时记录播放位置
            }
            videoController.pauseVideo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stoppedInBackground = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoController != null) {
            videoController.setIsFragmentPause(false);
            // Resumes only after a stop, such as returning from the background, not after a pause
            // alone.
            if (stoppedInBackground) {
                LogUtils.e("vp", "home回来，继续播放视频");
                if (videoController != null) {
                    videoController.playVideo();
                }
                stoppedInBackground = false;
            }
        }
    }

    // 相关播放属性的回调
    @Override
    public void onPlayVideo(String url, Map<String, String> header) {
        LogUtils.e("load_video_data", "m3u8:" + url);
        if (videoController != null) {
            // Hands the controller the bean held in the field when the address arrives, with the
            // address and its request headers.
            videoController.playNewVideo(videoBean, url, header);
        }
    }

    @Override
    public void onShowDanmaku(BaseDanmakuParser parser) {
        if (danmakuController != null) {
            danmakuController.prepare(parser);
            // Danmaku that arrive after the video started catch up with it and run; earlier
            // ones start with the video (onDanmukuResume).
            if (videoController != null && videoController.isPrepared() && !videoController.isPaused()) {
                danmakuController.seekTo(videoController.getCurrentPosition());
                danmakuController.startDanmaku();
            }
        }
    }

    @Override
    public void hideControlsView() {
        if (videoController != null) {
            videoController.hideControlsView();
        }
    }

    @Override
    public void onShowFormatList(String[] formatArray) {
        if (videoController != null) {
            videoController.setFormatData(formatArray);
        }
    }

    @Override
    public void onShowLoading() {
        // Shown only once the controller exists, that is after setupViews.
        if (videoController != null) {
            showLoading();
        }
    }

    @Override
    public void onLoadM3U8Failed() {
        // Address-loading failures and playback failures (onPlayFailed) both show LOADING_FAILED,
        // whose button reruns playNewVideo for the current bean.
        showNetworkStatusView(NetworkStatusView.LOADING_FAILED);
    }

    @Override
    public void onAnthologyOpen(TextView m_tvAnthology) {
        // A new popup is built on every open, using the anthology text view passed in.
        anthologyPopup = new AnthologyPopup(activity, this, LayoutInflater.from(activity), m_tvAnthology);
        anthologyPopup.show();
    }

    @Override
    public void onAnthologyClose() {
        if (anthologyPopup != null && anthologyPopup.isShowing()) {
            anthologyPopup.close();
        }
    }

    public void updateAnthologyTextColor() {
    }

    @Override
    public void onDanmukuResume() {
        if (danmakuController != null) {
            danmakuController.startDanmaku();
        }
    }

    @Override
    public void onDanmukuPause() {
        if (danmakuController != null) {
            danmakuController.pauseDanmaku();
        }
    }

    @Override
    public void onDanmukuRelease() {
        if (danmakuController != null) {
            danmakuController.release();
        }
    }

    @Override
    public void onDanmukuClose() {
        closeDanmakuSettings();
    }

    @Override
    public void onChangeBrightness(int brightness) {
        // The same level is applied to the activity window and also saved through the content
        // resolver.
        BrightnessUtils.setBrightness(activity, brightness);
        BrightnessUtils.saveBrightness(activity.getContentResolver(), brightness);
    }

    @Override
    public void onPlayNext(VideoBean nextVideoBean) {
        // Poster and open anthology popup are refreshed first; playNewVideo then records history
        // for the video being left if it was prepared, and stops it.
        updatePosterView();
        refreshAnthologyPopup();
        ToastUtils.showToast("准备播放下一集！！");
        LogUtils.e("onPlayNext", "onPlayNext id:" + nextVideoBean.getId());
        playNewVideo(nextVideoBean);
    }

    @Override
    public void onUpdateDanmakuProgress(int progress) {

        if (danmakuController != null) {
            // Moves the danmaku to the progress the controller reports, keeping them in step with
            // the video.
            danmakuController.seekTo(progress);
        }
    }

    @Override
    public void onSwitchFormat(String format) {
        // The format is stored before reloading, so loadPlayUrl and getCurrentFormat both see the
        // new value; the current sourceUrl is reused.
        this.format = format;
        loadPlayUrl();
    }

    @Override
    public String getCurrentFormat() {
        return this.format;
    }

    @Override
    public void onHideLoading() {
        hideLoading();
    }

    @Override
    public void onPlayFailed() {
        showNetworkStatusView(NetworkStatusView.LOADING_FAILED);
    }

    @Override
    public void onChangeOrientation() {
        if (fragmentListener != null) {
            if (isPortrait) {
                // Requests 0 while portrait and 1 otherwise; isPortrait itself is not changed here
                // but in onConfigurationChanged once the rotation happens.
                fragmentListener.onRequestedOrientation(0);
            } else {
                fragmentListener.onRequestedOrientation(1);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both back buttons behave alike: in landscape they rotate back instead of leaving, and in
        // portrait they ask the host to finish.
        switch (view.getId()) {
            case R.id.iv_back_for_network:
                if (!isPortrait) {
                    onChangeOrientation();
                } else {
                    if (fragmentListener != null) {
                        fragmentListener.onFinish();
                    }
                }
                break;
            case R.id.layout_video_loading:
                ToastUtils.showToast(R.string.toast_loading);
                break;
            case R.id.iv_back:
                if (!isPortrait) {
                    onChangeOrientation();
                } else {
                    if (fragmentListener != null) {
                        fragmentListener.onFinish();
                    }
                }
                break;
        }
    }

    @Override
    public void onPlayVideo() {
        if (videoController != null) {
            videoController.playVideo();
            LogUtils.e("load_video_data", "发送弹幕窗口已关闭");
        }
    }

    @Override
    public void onPauseVideo() {
        if (videoController != null) {
            videoController.pauseVideo();
        }
    }

    @Override
    public void onSendDanmaku(DanmakuBean danmakuBean) {
        // Stamps the bean with the current video's id and a send time in seconds: 100 ms is added
        // before dividing by 1000, so a position of 2950 ms gives 3050 / 1000.
        if (videoPresenter != null) {
            danmakuBean.setVideo_id(videoBean.getId());                                //设置视频ID
            danmakuBean.setStime((videoController.getCurrentPosition() + 100) / 1000);        //设置发弹幕时间，以秒为单位
            videoPresenter.sendDanmaku(danmakuBean);
        }
    }

    @Override
    public boolean isVideoPaused() {
        // Reports not paused when there is no controller yet.
        return videoController != null ? videoController.isPaused() : false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.e("RequestedOrientation", newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "已换为横屏" : "已换为竖屏");
        //关闭选集窗口
        if (anthologyPopup != null && anthologyPopup.isShowing()) {
            anthologyPopup.close();
        }

        //关闭弹幕设置窗口
        closeDanmakuSettings();

        // Landscape drops FLAG_FORCE_NOT_FULLSCREEN and adds FLAG_FULLSCREEN; portrait only clears
        // FLAG_FULLSCREEN.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (videoController != null) {
                videoController.fullscreenPlay();
            }
            if (danmakuController != null) {
                danmakuController.fullscreenPlay();
            }
            isPortrait = false;
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (videoController != null) {
                videoController.zoomPlay();
            }
            if (danmakuController != null) {
                danmakuController.zoomPlay();
            }
            isPortrait = true;
        }


        // The host receives the raw Configuration orientation value.
        if (fragmentListener != null) {
            fragmentListener.onChangePlayerParams(newConfig.orientation);
        }

    }

    /**
     * Returns true when the key was consumed by turning landscape back to portrait; in portrait it
     * returns false and leaves the key to the caller.
     */
    public boolean onKeyDown() {
        boolean ret = false;
        if (!isPortrait) {
            onChangeOrientation();
            ret = true;
        }

        return ret;
    }

    public boolean isPort() {
        return isPortrait;
    }

    public void showLoading() {
        if (loadingLayout != null) {
            loadingBackground.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }


    private void hideLoading() {
        if (loadingLayout != null) {
            loadingBackground.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void handleMessage(Message message) {

        switch (message.what) {
            default:
                break;
        }

    }

    //关闭弹幕设置窗口
    private void closeDanmakuSettings() {
        if (danmakuController != null) {
            danmakuController.closeDanmuSettingPopupWindow();
        }
    }

    public void showNetworkStatusView(int type) {
        // Hides the loading overlay first, then shows the network back button and the status view
        // with the message for type.
        hideLoading();
        if (networkStatusView != null) {
            m_ivBackForNetwork.setVisibility(View.VISIBLE);
            networkStatusView.setVisibility(View.VISIBLE);
            networkStatusView.setMessage(type);
        }
    }

    private void hideNetworkStatus() {
        if (networkStatusView != null) {
            m_ivBackForNetwork.setVisibility(View.GONE);
            networkStatusView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetworkConnected() {
        // On Wi-Fi, or with the mobile-data setting on, playback recovers; otherwise the NON_WIFI
        // prompt returns and the video pauses.
        if (NetworkUtils.isWifi()) {
            resumeAfterNetworkRecovery();
        } else {
            if (FeatureSettings.isNetworkEnabled()) {
                resumeAfterNetworkRecovery();
            } else {
                //显示网络提示view
                showNetworkStatusView(NetworkStatusView.NON_WIFI);
                //暂停播放
                if (videoController != null) {
                    videoController.pauseVideo();
                }
            }
        }
    }

    @Override
    public void onNetworkDisconnected() {

    }

    private void resumeAfterNetworkRecovery() {
        // The status overlay is hidden before recovering; if playNewVideo is reached and the
        // network gate fails again, it shows a new one.
        hideNetworkStatus();
        if (videoController != null) {
            // A prepared player of the current bean only needs to recover its stream. Otherwise
            // the whole load runs again from the current bean.
            if (videoController.isPrepared() && videoController.getCurrentVideo() == videoBean) {
                videoController.networkRecovery();
            } else {
                //重新开启加载视频
                playNewVideo(videoBean);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onNetworkButtonClick(int type) {
        // The overlay is hidden before each retry; NO_NETWORK and LOADING_FAILED rerun the whole
        // load, while NON_WIFI first grants mobile data and then either recovers or reloads.
        hideNetworkStatus();
        switch (type) {
            case NetworkStatusView.NO_NETWORK:
                playNewVideo(videoBean);
                break;
            case NetworkStatusView.NON_WIFI:
                mobileDataAllowed = true;
                resumeAfterNetworkRecovery();
                break;
            case NetworkStatusView.LOADING_FAILED:
                playNewVideo(videoBean);
                break;
            default:
                break;
        }
    }


    /**
     * Must be implemented by the host activity, as onAttach checks; calls reach it only while the
     * fragment is attached.
     */
    public interface OnFragmentInteractionListener {
        void initPosterData(VideoBean video);

        /**
         * Gets 0 from portrait and 1 from landscape, via onChangeOrientation.
         */
        void onRequestedOrientation(int type);            //处理横竖屏

        void onFragmentInteraction(Uri uri);

        /**
         * Receives Configuration.orientation straight from onConfigurationChanged.
         */
        void onChangePlayerParams(int orientation);       //处理横竖屏播放器不同参数

        void onFinish();

        void updatePosterView();


        void updatePlayCount(int playCountStatus);
    }
}
