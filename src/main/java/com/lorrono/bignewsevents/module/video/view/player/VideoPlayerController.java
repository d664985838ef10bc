/*
 * Drives an IjkVideoView playback screen: it binds the control widgets, reacts to player events
 * (prepared, completion, error, buffering), and turns taps and swipes on the fullscreen area into
 * showing or hiding the controls, play/pause, seeking, volume and brightness changes. One Handler
 * schedules the auto-hide runnables and the once-per-second progress poll that feeds the seekbar
 * and currentPosition. Effects on the host (danmaku pause/resume, loading, format switch, next
 * episode, orientation, brightness) go through the PlayerCallback given at construction. A caller
 * builds it with newInstance, starts a video with playNewVideo and calls performDestroy on
 * teardown, which cancels every posted runnable and drops the callback; recordPlayHistory saves
 * the position to a local table.
 */
package com.lorrono.bignewsevents.module.video.view.player;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.listener.DoubleClickListener;
import com.lorrono.bignewsevents.utils.DateUtils;
import com.lorrono.bignewsevents.utils.DisplayUtils;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.ScreenUtils;
import com.lorrono.bignewsevents.utils.StatisticsUtil;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.dao.DaoMaster;
import com.lorrono.bignewsevents.dao.DaoSession;
import com.lorrono.bignewsevents.dao.PlayHistoryDao;
import com.lorrono.bignewsevents.entity.bean.FormatBean;
import com.lorrono.bignewsevents.entity.bean.PlayHistoryBean;
import com.lorrono.bignewsevents.entity.bean.VideoBean;
import com.lorrono.bignewsevents.module.video.playlist.PlaylistManager;
import com.lorrono.bignewsevents.module.video.view.poster.FormatAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;

/**
 * 视频播放控制器
 */
public class VideoPlayerController implements View.OnClickListener, DoubleClickListener.ClickCallback {
    /**
     * Milliseconds of inactivity before the control panel auto-hides; onClick, ACTION_UP, seekbar
     * release and showControlsRunnable all restart this countdown.
     */
    private static final int HIDE_DELAY_MS = 3000;
    /**
     * Delay before a scheduled show or hide changes the panel's visibility; hideControls and
     * showControls both post with it.
     */
    private static final int ANIM_DURATION_MS = 300;
    //滑动整个屏幕宽度对应的快进/快退时长
    private static final int MAX_SEEK_MS = 120000;

    private IjkVideoView videoView;
    private View controlsLayout;//控制面板
    private View volumeLayout;//声音和亮度面板
    private ImageView volumeIcon;
    private TextView volumeText;
    private View fullscreenContent;
    private View forwardLayout;//快进快退面板
    private ImageView forwardIcon;
    private TextView centerProgressText;
    private TextView centerTotalText;

    private ControlsHolder controls;//控制面板

    /**
     * Flipped when a show or hide is scheduled, not when the runnable runs, so it can lead the
     * real layout visibility by up to ANIM_DURATION_MS.
     */
    private boolean controlsVisible;//控制面板是否可见
    private boolean controlsDefaultVisible = true;//控制面板默认状态

    private VideoBean currentVideo;
    private String currentUrl;
    private Map<String, String> currentHeaders;
    //当前视频播放位置
    private int currentPosition;
    //视频总时长
    private int duration;

    //暂停
    private boolean paused;
    /**
     * Set when playback completes and cleared again by playVideo.
     */
    private boolean completed;
    /**
     * Set when playback completes while offline; the next playVideo seeks back to the last polled
     * currentPosition before starting, then clears it.
     */
    private boolean networkBroken;
    //是否已经准备就绪
    private boolean prepared;
    //fragment是否被暂停
    private boolean fragmentPaused;
    private Boolean fullscreen = false;//是竖屏还是全屏
    //添加网速显示
    private long bufferStartTraffic = 0;
    /**
     * Received kilobytes and wall-clock time, both captured when buffering starts.
     */
    private long bufferStartTime = 0;
    //显示清晰度列表
    private PopupWindow formatPopup;
    //清晰度适配器
    FormatAdapter formatAdapter = null;

    /**
     * Created without an explicit Looper, so it posts to the constructing thread; every runnable
     * here touches views, so construction must happen on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Baselines captured on ACTION_DOWN; each ACTION_MOVE applies the total displacement since the
     * down event to these values, rather than adding small steps one move at a time.
     */
    private int startPosition;
    private int startVolume;
    private int startBrightness;

    /**
     * Raw screen coordinates of the finger at ACTION_DOWN.
     */
    private float downX;
    private float downY;
    /**
     * True when the gesture began in the left half of the screen, which makes vertical swipes
     * change brightness instead of volume.
     */
    private boolean leftHalfTouch;
    /**
     * Axis locks for the current gesture: once one axis starts acting, the other axis is ignored
     * until ACTION_UP clears both flags.
     */
    private boolean horizontalScrolling;
    private boolean verticalScrolling;

    /**
     * Database objects are created lazily by recordPlayHistory and reused on later calls.
     */
    private SQLiteDatabase database;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private Cursor cursor;

    /**
     * Cleared by performDestroy; after the constructor, every use of it is null-checked.
     */
    PlayerCallback callback;
    /**
     * Receives tap events on fullscreenContent and reports them back through OnSingleClick and
     * OnDoubleClick.
     */
    DoubleClickListener doubleClickDetector;
    AudioManager audioManager;

    //播放历史数据库
    private PlayHistoryDao playHistoryDao;

    /**
     * Hooks through which the hosting screen applies effects the controller cannot apply itself,
     * such as window brightness, danmaku sync, orientation and loading the next episode or format.
     */
    public interface PlayerCallback {
        void onChangeBrightness(int brightness);

        void onDanmukuPause();

        void onDanmukuResume();

        void onDanmukuRelease();

        void onDanmukuClose();

        void onHideLoading();

        void onPlayFailed();

        void onAnthologyOpen(TextView tv);

        void onAnthologyClose();

        void onSwitchFormat(String format);

        /**
         * Read at construction to preselect the format list, and again on each pick to skip
         * choosing the format already in use.
         */
        String getCurrentFormat();

        void onUpdateDanmakuProgress(int progress);

        void onChangeOrientation();

        void onPlayNext(VideoBean bean);

        /**
         * Called with the current video's id each time the player reports it is prepared.
         */
        void updatePlayCount(int i);
    }

    /**
     * Looks up the control-panel views once from the root; some widgets are shown only in
     * fullscreen and the small time labels only in the zoomed layout.
     */
    static class ControlsHolder {
        public View m_layoutControlsTopRight;
        public TextView m_tvVideoTitle;
        public TextView m_tvAnthology;
        public TextView m_tvVideoFormat;
        public ImageView m_ivPlayNext;
        public TextView m_tvProgress;
        public SeekBar m_sbSeekbar;
        public TextView m_tvMax;
        public ImageView m_ivZoomOrMaximize;
        public View m_layoutSmallTimes;
        public TextView m_tvProgressSmall;
        public TextView m_tvMaxSmall;
        public ImageView m_ivPlayOrPause;

        ControlsHolder(View root) {
            m_layoutControlsTopRight = root.findViewById(R.id.layout_controls_top_right);

            m_tvVideoTitle = (TextView) root.findViewById(R.id.tv_video_title);
            m_tvAnthology = (TextView) root.findViewById(R.id.tv_anthology);
            m_tvVideoFormat = (TextView) root.findViewById(R.id.tv_video_format);
            m_ivPlayNext = (ImageView) root.findViewById(R.id.iv_play_next);

            m_tvProgress = (TextView) root.findViewById(R.id.tv_progress);
            m_sbSeekbar = (SeekBar) root.findViewById(R.id.sb_seekbar);
            m_tvMax = (TextView) root.findViewById(R.id.tv_max);
            m_ivZoomOrMaximize = (ImageView) root.findViewById(R.id.iv_zoom_or_maximize);

            m_layoutSmallTimes = root.findViewById(R.id.layout_small_times);
            m_tvProgressSmall = (TextView) root.findViewById(R.id.tv_progress_small);
            m_tvMaxSmall = (TextView) root.findViewById(R.id.tv_max_small);
            m_ivPlayOrPause = (ImageView) root.findViewById(R.id.iv_play_or_pause);
        }

    }

    /**
     * Only wraps the three-argument constructor.
     */
    public static VideoPlayerController newInstance(View view, PlayerCallback cb, VideoBean bean) {
        VideoPlayerController videoPlayerController = new VideoPlayerController(view, cb, bean);
        return videoPlayerController;
    }

    /**
     * Leaves every view field unbound, so the methods that touch views need the three-argument
     * constructor instead.
     */
    public VideoPlayerController() {
    }

    /**
     * The callback must be non-null here because getCurrentFormat is called on it directly, and
     * formatAdapter must exist before bindViews; listeners are attached now only when bean is
     * non-null.
     */
    public VideoPlayerController(View root, PlayerCallback cb, VideoBean bean) {
        this.callback = cb;
        doubleClickDetector = new DoubleClickListener(this);//双击事件的监听
        audioManager = (AudioManager) MyApplication.g_context.getSystemService(Context.AUDIO_SERVICE);
        this.currentVideo = bean;
        formatAdapter = new FormatAdapter();//只执行一次
        formatAdapter.setSelectedFormat(cb.getCurrentFormat());
        bindViews(root);
    }

    public void init() {
    }

    /**
     * Needed when the controller was built with a null bean, because bindViews then skipped
     * attaching the player listeners; each call replaces the previous listeners.
     */
    public void setVideoInfo(VideoBean videoBean) {
        this.currentVideo = videoBean;
        initPlayerListeners();
    }


    private void bindViews(View root) {
        videoView = (IjkVideoView) root.findViewById(R.id.ijk_videoview);
        controlsLayout = root.findViewById(R.id.layout_controls);
        volumeLayout = root.findViewById(R.id.layout_volume_bri);
        volumeIcon = (ImageView) root.findViewById(R.id.iv_volume_bri);
        volumeText = (TextView) root.findViewById(R.id.tv_volume_bri);
        fullscreenContent = root.findViewById(R.id.fullscreen_content);

        forwardLayout = root.findViewById(R.id.layout_forward_backward_toast);
        forwardIcon = (ImageView) root.findViewById(R.id.iv_forward_backward_toast);
        centerProgressText = (TextView) root.findViewById(R.id.tv_center_progress);
        centerTotalText = (TextView) root.findViewById(R.id.tv_center_total);

        controls = new ControlsHolder(root);

        // Must follow the ControlsHolder creation, because it attaches listeners to the holder's
        // views.
        bindControlClicks();

        if (currentVideo != null) {
            initPlayerListeners();
        }

        volumeText.setTextColor(Color.WHITE);
        centerProgressText.setTextColor(Color.WHITE);
        centerTotalText.setTextColor(Color.parseColor("#e51c23"));
        // The touch listener returns true for every event, so a tap reaches the click path only
        // through the performClick call it makes on ACTION_UP.
        doubleClickDetector.registerDoubleClickListener(fullscreenContent);
        fullscreenContent.setOnTouchListener(touchListener);
        volumeLayout.setOnClickListener(this);
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Attaches the prepared, completion, error and info listeners to the video view; setting them
     * again replaces the earlier ones.
     */
    private void initPlayerListeners() {
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Marks the player ready, hides the host's loading state and schedules the panel
                // to hide 100 ms later.
                prepared = true;
                notifyHideLoading();
                controls.m_ivPlayOrPause.setVisibility(View.VISIBLE);
                delayHideControls(100);
                // The duration is only known once the stream is prepared; the seekbar works in
                // milliseconds, so its max equals the duration.
                duration = videoView.getDuration();
                controls.m_sbSeekbar.setMax(duration);
                String timeStr = DateUtils.formatHHMMss(duration);
                controls.m_tvMax.setText(timeStr);
                controls.m_tvMaxSmall.setText("/" + timeStr);
                // Restores the saved position: 0 after stopPlay, or the position kept by
                // releasePlayer(false) when the format changes, so the new stream resumes where
                // the old one stopped.
                videoView.seekTo(currentPosition);

                // playVideo returns early while the fragment is paused, so preparing does not
                // always start playback.
                playVideo();

                updatePlayCount(currentVideo.getId());
            }
        });

        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // A completion while offline is treated as a dropped stream rather than a real
                // end: the position is kept for the recovery seek and the host is told playback
                // failed. Otherwise it moves on to the next episode.
                completed = true;
                if (!NetworkUtils.isNetworkAvailable()) {
                    networkBroken = true;
                    notifyPlayFailed();
                    LogUtils.d("video_progress", "network breaks current posi:" + currentPosition);
                } else {
                    playNext(true);
                }
            }
        });

        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Returning true reports the error as handled after hiding the loading state and
                // notifying failure.
                LogUtils.e("load_video_data", "视频地址解析失败");
                notifyHideLoading();
                notifyPlayFailed();
                return true;
            }
        });

        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Only buffering start and end are handled: danmaku pauses at the start, and a
                // traffic and time baseline is taken. Every other info code is ignored, and all
                // return true.
                if (mp != null) {
                    if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        //开始缓冲
                        LogUtils.d("load_video_data", "视频开始缓冲");
                        if (callback != null) callback.onDanmukuPause();
                        bufferStartTraffic = getTrafficKb();
                        bufferStartTime = System.currentTimeMillis();
                        showCurrentSpeed();
                    } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        //缓冲结束
                        LogUtils.d("load_video_data", "缓冲结束");
                        hideCurrentSpeed();
                        if (callback != null) callback.onDanmukuResume();
                    }
                }

                return true;
            }
        });
    }

    private void notifyHideLoading() {
        if (callback != null) {
            callback.onHideLoading();
        }
    }

    private void notifyPlayFailed() {
        if (callback != null) {
            callback.onPlayFailed();
        }
    }

    /**
     * Every control routes to onClick; controls with no branch there, such as the title or the
     * time labels, still restart the auto-hide countdown.
     */
    private void bindControlClicks() {
        controls.m_layoutControlsTopRight.setOnClickListener(this);
        controls.m_layoutSmallTimes.setOnClickListener(this);

        controls.m_tvVideoTitle.setOnClickListener(this);
        controls.m_tvAnthology.setOnClickListener(this);
        controls.m_tvVideoFormat.setOnClickListener(this);
        controls.m_ivPlayNext.setOnClickListener(this);

        controls.m_tvProgress.setOnClickListener(this);
        controls.m_tvMax.setOnClickListener(this);
        controls.m_ivZoomOrMaximize.setOnClickListener(this);

        controls.m_tvProgressSmall.setOnClickListener(this);
        controls.m_tvMaxSmall.setOnClickListener(this);
        controls.m_ivPlayOrPause.setOnClickListener(this);

        controls.m_sbSeekbar.setOnSeekBarChangeListener(seekBarListener);
    }

    @Override
    public void OnSingleClick(View v) {
        // Single taps toggle the panel and double taps toggle play/pause, but only for the
        // fullscreen content area.
        if (v.getId() == fullscreenContent.getId()) {
            toggleControls();
        }
    }

    @Override
    public void OnDoubleClick(View v) {
        if (v.getId() == fullscreenContent.getId()) {
            togglePlayPause();
        }
    }

    /**
     * Every branch ends by restarting the 3 s auto-hide except the anthology one, which asks the
     * host to open the episode list and returns after scheduling a hide 100 ms later.
     */
    @Override
    public void onClick(View v) {
        LogUtils.e("touch trace", "onclick............");
        int vid = v.getId();

        if (vid == controls.m_tvVideoFormat.getId()) {
            showFormatPopup();
        } else if (vid == controls.m_tvAnthology.getId()) {
            if (callback != null) {
                callback.onAnthologyOpen(controls.m_tvAnthology);
            }
            hideControlsView();
            return;
        } else if (vid == volumeLayout.getId()) {
            // 只延时隐藏控制面板
        } else if (vid == controls.m_ivPlayOrPause.getId()) {
            togglePlayPause();
        } else if (vid == controls.m_ivPlayNext.getId()) {
            playNext(false);
        } else if (vid == controls.m_ivZoomOrMaximize.getId()) {
            if (callback != null) {
                callback.onChangeOrientation();
            }
        }

        delayHideControls(HIDE_DELAY_MS);
    }

    /**
     * Chooses between show and hide from the controlsVisible flag, which already reflects any
     * pending show or hide.
     */
    private void toggleControls() {
        LogUtils.e("trace", "toggleControlsVisiblity");
        prepareToggle();

        if (controlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }

    /**
     * Hides through the auto-hide path, so a later delayHideControls call replaces this 100 ms
     * timer.
     */
    public void hideControlsView() {
        delayHideControls(100);
    }

    /**
     * 延时隐藏播放控件
     */
    private void delayHideControls(int duration) {
        LogUtils.e("trace", "delayedHideControlsView");
        // Removing before posting keeps at most one pending auto-hide, so each call restarts the
        // countdown; a click at 0 ms schedules a hide at 3000 ms, and another click at 2000 ms
        // moves it to 5000 ms.
        handler.removeCallbacks(autoHideRunnable);
        handler.postDelayed(autoHideRunnable, duration);
    }

    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * Cancelling a pending show means a quick show-then-hide ends hidden; the layout becomes GONE
     * after ANIM_DURATION_MS.
     */
    private void hideControls() {
        controlsVisible = false;
        handler.removeCallbacks(showControlsRunnable);
        handler.postDelayed(hideControlsRunnable, ANIM_DURATION_MS);
    }

    private void showControls() {
        controlsVisible = true;
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(showControlsRunnable, ANIM_DURATION_MS);
    }

    /**
     * Making the panel visible also starts the 3 s countdown, so a shown panel hides itself unless
     * some interaction restarts the timer.
     */
    private Runnable showControlsRunnable = new Runnable() {
        @Override
        public void run() {
            controlsLayout.setVisibility(View.VISIBLE);
            delayHideControls(HIDE_DELAY_MS);
        }
    };

    /**
     * Dismisses the format popup first, so it does not stay on screen once its anchor is hidden.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideFormatPopupIfShowing();
            controlsLayout.setVisibility(View.GONE);
        }
    };

    private Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            volumeLayout.setVisibility(View.GONE);
        }
    };


    private Runnable hideForwardRunnable = new Runnable() {
        @Override
        public void run() {
            forwardLayout.setVisibility(View.GONE);
        }
    };

    /**
     * 左右滑动快进快退，左半屏上下滑动调节亮度，右半屏上下滑动调节音量
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Handles the whole gesture in this listener and never hands events on, because it
            // returns true.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Cancels auto-hide while the finger is down and captures the volume, position
                    // and brightness baselines; the brightness is -1 when the system setting
                    // cannot be read.
                    handler.removeCallbacks(autoHideRunnable);
                    startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    startPosition = videoView.getCurrentPosition();
                    startBrightness = readScreenBrightness();
                    downX = event.getRawX();
                    downY = event.getRawY();
                    int screenWidth = DisplayUtils.getScreenWidth();
                    // Splits the screen at half its width; on a 1080 px screen, a touch at x=539
                    // controls brightness and one at x=540 controls volume.
                    if (downX < screenWidth / 2) {
                        leftHalfTouch = true;
                        break;
                    }
                    leftHalfTouch = false;
                    break;
                }
                // Clears the axis locks and hides the volume and seek overlays; a release within
                // 10 px of the down point on both axes counts as a tap.
                case MotionEvent.ACTION_UP: {
                    delayHideControls(HIDE_DELAY_MS);
                    hideVolumePanel();
                    hideForwardPanel();
                    horizontalScrolling = false;
                    verticalScrolling = false;
                    float deltaX = event.getRawX() - downX;
                    float deltaY = event.getRawY() - downY;
                    // 几乎没有移动时视为点击
                    if (Math.abs(deltaX) <= 10 && Math.abs(deltaY) <= 10) {
                        fullscreenContent.performClick();
                    }
                    break;
                }
                // A move acts only after 50 px along the dominant axis; deltaX=200 with deltaY=30
                // seeks forward. Horizontal moves may switch between forward and backward, since
                // only verticalScrolling blocks them.
                case MotionEvent.ACTION_MOVE: {
                    float deltaX = event.getRawX() - downX;
                    float deltaY = event.getRawY() - downY;
                    float absX = Math.abs(deltaX);
                    float absY = Math.abs(deltaY);
                    if (deltaX > 50 && absX > absY && !verticalScrolling) {
                        seekForward(absX);
                        horizontalScrolling = true;
                        break;
                    }
                    if (deltaX < -50 && absX > absY && !verticalScrolling) {
                        seekBackward(absX);
                        horizontalScrolling = true;
                        break;
                    }
                    if (deltaY > 50 && absY > absX && !horizontalScrolling) {
                        if (leftHalfTouch) {
                            // The swipe distance is tripled before scaling; absY=160 on a 1920 px
                            // screen becomes 480, which is 0.25 of the height, and 0.25 of 255
                            // truncates to a brightness drop of 63.
                            brightnessDown(absY * 3);
                        } else {
                            volumeDown(absY * 3);
                        }
                        verticalScrolling = true;
                        break;
                    }
                    // Upward swipes give negative deltaY and raise the value using the same
                    // tripled distance.
                    if (deltaY < -50 && absY > absX && !horizontalScrolling) {
                        if (leftHalfTouch) {
                            brightnessUp(absY * 3);
                        } else {
                            volumeUp(absY * 3);
                        }
                        verticalScrolling = true;
                    }
                    break;
                }
                default:
                    break;
            }
            // Consuming every event keeps the whole gesture in this listener.
            return true;
        }
    };

    /**
     * Changes visibility only when the panel is in the opposite state, so repeated calls during
     * one gesture change nothing.
     */
    private void showVolumePanel() {
        if (volumeLayout.getVisibility() == View.GONE) {
            volumeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideVolumePanel() {
        if (volumeLayout.getVisibility() == View.VISIBLE) {
            volumeLayout.setVisibility(View.GONE);
        }
    }

    private void showForwardPanel() {
        if (forwardLayout.getVisibility() == View.GONE) {
            forwardLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideForwardPanel() {
        if (forwardLayout.getVisibility() == View.VISIBLE) {
            forwardLayout.setVisibility(View.GONE);
        }
    }

    private void prepareToggle() {
    }

    public void hideCurrentSpeed() {
    }

    public void showCurrentSpeed() {
    }

    /**
     * Keeps the source details and loads the stream; playback actually starts later, in
     * onPrepared.
     */
    public void playNewVideo(VideoBean bean, String url, Map<String, String> headers) {
        this.currentVideo = bean;
        this.currentUrl = url;
        this.currentHeaders = headers;

        controls.m_tvVideoTitle.setText(bean.getTitle());
        setSource(url, headers);
    }

    /**
     * Uses the header-aware URI call only when headers is non-null and non-empty; otherwise it
     * passes the plain path.
     */
    private void setSource(String url, Map<String, String> headers) {
        if (headers != null && headers.size() != 0) {
            videoView.setVideoURI(Uri.parse(url), headers);
        } else {
            videoView.setVideoPath(url);
        }
    }

    /**
     * Decides from the player's own isPlaying state, not from the paused flag.
     */
    private void togglePlayPause() {
        if (!videoView.isPlaying()) {
            LogUtils.d("load_video_data", "playPauseEvent -- playVideo");
            playVideo();
        } else {
            pauseVideo();
        }
    }

    /**
     * Refuses to start while the fragment is paused. It starts the player and the one-second
     * progress poll, clears paused and completed, and resumes danmaku; while playing, the button
     * shows ic_play.
     */
    public void playVideo() {
        LogUtils.i("load_video_data", "开始播放视频playVideo()");
        if (fragmentPaused) {
            LogUtils.i("load_video_data", "fragment被暂停，不播放视频");
            return;
        }
        controls.m_ivPlayOrPause.setImageResource(R.drawable.ic_play);
        if (networkBroken) {
            //断网恢复播放后，需要重新seek到断网前播放位置
            LogUtils.d("video_progress", "network recover current posi:" + currentPosition);
            videoView.seekTo(currentPosition);
            networkBroken = false;
        }
        videoView.start();
        handler.post(progressRunnable);
        paused = false;
        completed = false;
        if (callback != null) {
            callback.onDanmukuResume();
        }
    }

    /**
     * Passes the id straight to the host; it does nothing once the callback is cleared.
     */
    public void updatePlayCount(int videoId) {
        if (callback != null) {
            callback.updatePlayCount(videoId);  //对外部接口暴露
        }
    }

    /**
     * Stops the progress poll first, so currentPosition freezes at the last polled value; this
     * saved position is what recordPlayHistory and the network recovery seek use.
     */
    public void pauseVideo() {
        LogUtils.i("load_video_data", "暂停视频pauseVideo()");
        handler.removeCallbacks(progressRunnable);
        controls.m_ivPlayOrPause.setImageResource(R.drawable.ic_pause);
        videoView.pause();
        paused = true;
        if (callback != null) {
            callback.onDanmukuPause();
        }
    }

    /**
     * Ends playback and resets the saved position to 0.
     */
    public void stopPlay() {
        releasePlayer(true);
    }

    /**
     * 停止播放
     */
    private void releasePlayer(boolean isFinished) {
        // With isFinished false the saved currentPosition survives, so the next onPrepared seeks
        // back to it, as a format switch needs; with true it resets to 0.
        handler.removeCallbacks(progressRunnable);
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (callback != null) {
            callback.onDanmukuRelease();
        }

        if (isFinished) {
            currentPosition = 0;
        }
    }

    /**
     * Reposts itself every 1000 ms until removed; the buffered mark is duration times the buffer
     * percentage, so 600000 ms at 25% gives 150000.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.d("video_progress", "mCurrentPosition:" + currentPosition);
            currentPosition = videoView.getCurrentPosition();
            controls.m_sbSeekbar.setProgress(currentPosition);
            int bufferedPosi = (int) (duration * videoView.getBufferPercentage() / 100f);
            controls.m_sbSeekbar.setSecondaryProgress(bufferedPosi);
            handler.postDelayed(progressRunnable, 1000);
        }
    };


    /**
     * Offline checks come first: with no network it only shows a toast. With no next episode it
     * shows a toast, and after a natural end it also pauses and keeps the panel visible. Otherwise
     * it records the next title and hands that video to the host.
     */
    private void playNext(boolean isFinished) {
        LogUtils.d("video_progress", "playNext current posi:" + currentPosition);
        VideoBean nextBean = PlaylistManager.getInstance().getNextVideo();
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(MyApplication.g_context.getResources().getString(R.string.toast_network_unavailable));
            return;
        } else {
            if (nextBean == null) {
                ToastUtils.showToast("这已经是最后一集视频");
                if (isFinished) {
                    handler.removeCallbacks(autoHideRunnable);
                    controlsLayout.setVisibility(View.VISIBLE);
                    pauseVideo();
                    controls.m_ivPlayOrPause.setImageResource(R.drawable.ic_pause);
                }
            } else {
                if (callback != null) {
                    /*下一集的视频标题进行统计*/
                    StatisticsUtil.videoPlay(nextBean.getTitle());
                    callback.onPlayNext(nextBean);
                }
            }
        }
    }

    /**
     * Tells the host the new danmaku position before seeking, then updates the seekbar and the
     * center time overlay.
     */
    private void seekToPosition(int position) {
        if (callback != null) {
            callback.onUpdateDanmakuProgress(position);
        }

        videoView.seekTo(position);
        controls.m_sbSeekbar.setProgress(position);

        String mCurr = DateUtils.formatHHMMss(position);
        String mMax = DateUtils.formatHHMMss(videoView.getDuration());
        centerProgressText.setText(mCurr);
        centerTotalText.setText("/" + mMax);
    }

    /**
     * Flag 0 sets the volume without showing the system volume UI; index 7 of max 15 shows 46%,
     * because 7/15*100 = 46.67 truncates to 46.
     */
    private void setVolume(int index) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        volumeIcon.setImageResource(R.drawable.ic_volume);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int percent = (int) (Float.valueOf(index) / max * 100);
        volumeText.setText(percent + "%");
        showVolumePanel();
    }

    /**
     * The host applies the brightness; this only shows it on a 0-255 scale, so 128 displays as
     * 50%.
     */
    private void setBrightness(int value) {
        if (callback != null) {
            callback.onChangeBrightness(value);
        }
        volumeIcon.setImageResource(R.drawable.ic_brightness);
        int percent = (int) (value / 255f * 100);
        volumeText.setText(percent + "%");
        showVolumePanel();
    }

    /**
     * Reads the system brightness setting on its 0-255 scale, or -1 if the setting is missing.
     */
    private int readScreenBrightness() {
        int defVal = -1;
        return Settings.System.getInt(MyApplication.g_context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, defVal);
    }

    /**
     * 快退
     */
    private void seekBackward(float deltaX) {
        // The distance is capped at one screen width, which maps to MAX_SEEK_MS; with width 1080,
        // a 540 px swipe seeks back 60000 ms, and starting at 30000 the result clamps to 0.
        int width = DisplayUtils.getScreenWidth();
        float moved = deltaX > width ? width : deltaX;
        int sought = (int) (moved / width * MAX_SEEK_MS);
        int result = startPosition - sought;
        if (result < 0) {
            result = 0;
        }
        forwardIcon.setImageResource(R.drawable.ic_backward);
        showForwardPanel();
        seekToPosition(result);
    }

    /**
     * 快进
     */
    private void seekForward(float deltaX) {
        // Same scaling as seekBackward, clamped to the duration; with width 1080, a 270 px swipe
        // adds 30000 ms.
        int width = DisplayUtils.getScreenWidth();
        float moved = deltaX > width ? width : deltaX;
        int sought = (int) (MAX_SEEK_MS * (moved / (float) width));
        int result = startPosition + sought;
        int maxPosition = videoView.getDuration();
        if (result > maxPosition) {
            sought = 0;
            result = maxPosition;
        }
        LogUtils.e("backward", "delataX:" + moved + ",快进时间:" + (sought / 1000) + "," + "实际快进时间：" + ((result - currentPosition) / 1000));
        forwardIcon.setImageResource(R.drawable.ic_forward);
        showForwardPanel();
        seekToPosition(result);
    }

    /**
     * 减小音量
     */
    private void volumeDown(float deltaY) {
        // Scales the tripled swipe by the screen height; height 1920 and deltaY 960 with max 15
        // give 7 steps, floored at 0. Integer truncation means short swipes change nothing.
        int height = getPlayerHeight();
        LogUtils.e("ontouch-volumeDown", "player height" + height + ", delatY:" + deltaY);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int delataVolume = (int) (deltaY / height * maxVolume);
        int result = startVolume - delataVolume;
        result = result < 0 ? 0 : result;
        setVolume(result);
    }

    /**
     * 增大音量
     */
    private void volumeUp(float deltaY) {
        int height = getPlayerHeight();
        LogUtils.e("ontouch-volumeUp", "player height" + height + ", delatY:" + deltaY);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int deltaVolume = (int) (deltaY / height * maxVolume);
        int result = startVolume + deltaVolume;
        result = result > maxVolume ? maxVolume : result;
        setVolume(result);
    }

    /**
     * 减小亮度
     */
    private void brightnessDown(float deltaY) {
        // Brightness never drops below 25 here, so a swipe down cannot black out the screen.
        int height = getPlayerHeight();
        LogUtils.e("ontouch-lightDown", "player height" + height + ", delatY:" + deltaY);
        int maxBrightness = 255;
        int deltaValue = (int) (deltaY / height * maxBrightness);
        int result = startBrightness - deltaValue;
        result = result < 25 ? 25 : result;
        setBrightness(result);
    }

    /**
     * 增大亮度
     */
    private void brightnessUp(float deltaY) {
        // Caps at 255, the top of the system brightness scale.
        int height = getPlayerHeight();
        LogUtils.e("ontouch-lightUp", "player height" + height + ", delatY:" + deltaY);
        int maxBrightness = 255;
        int deltaValue = (int) (deltaY / height * maxBrightness);
        int retult = startBrightness + deltaValue;
        retult = retult > 255 ? 255 : retult;
        setBrightness(retult);
    }

    /**
     * 全屏播放
     */
    public void fullscreenPlay() {
        // Shows the fullscreen-only widgets, swaps the small time labels for the full ones, and
        // widens the zoom button's margins.
        fullscreen = true;
        controls.m_layoutControlsTopRight.setVisibility(View.VISIBLE);
        controls.m_ivPlayNext.setVisibility(View.VISIBLE);
        controls.m_tvProgress.setVisibility(View.VISIBLE);
        controls.m_tvMax.setVisibility(View.VISIBLE);
        controls.m_layoutSmallTimes.setVisibility(View.GONE);
        controls.m_ivZoomOrMaximize.setImageResource(R.drawable.ic_small_screen);

        Resources res = MyApplication.g_context.getResources();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.control_widgets_width), LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(res.getDimensionPixelSize(R.dimen.zoom_or_maximize_margin_left_full), 0, res.getDimensionPixelSize(R.dimen.zoom_or_maximize_margin_left_full), 0);
        controls.m_ivZoomOrMaximize.setLayoutParams(lp);
    }

    /**
     * 缩放播放
     */
    public void zoomPlay() {
        // Reverses fullscreenPlay and also closes the format popup, whose anchor is hidden in this
        // layout.
        fullscreen = false;
        controls.m_layoutControlsTopRight.setVisibility(View.GONE);
        controls.m_ivPlayNext.setVisibility(View.GONE);
        controls.m_tvProgress.setVisibility(View.GONE);
        controls.m_tvMax.setVisibility(View.GONE);
        controls.m_layoutSmallTimes.setVisibility(View.VISIBLE);
        controls.m_ivZoomOrMaximize.setImageResource(R.drawable.ic_full_screen);

        Resources res = MyApplication.g_context.getResources();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.control_widgets_width), LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(res.getDimensionPixelSize(R.dimen.zoom_or_maximize_margin_left), 0, res.getDimensionPixelSize(R.dimen.zoom_or_maximize_margin_left), 0);
        controls.m_ivZoomOrMaximize.setLayoutParams(lp);

        if (formatPopup != null && formatPopup.isShowing()) {
            formatPopup.dismiss();
        }
    }

    /**
     * Returns the screen height, so vertical swipe scaling is relative to the whole screen.
     */
    private int getPlayerHeight() {
        return ScreenUtils.getScreenHeight();
    }

    /**
     * Maps each known code to its display label; an unknown code is still added, but with no
     * label, and a null array leaves the adapter unchanged.
     */
    public void setFormatData(String[] videoStreamFormats) {
        if (videoStreamFormats != null) {
            List<FormatBean> list = new ArrayList<FormatBean>();
            for (int i = 0; i < videoStreamFormats.length; i++) {
                String code = videoStreamFormats[i];
                FormatBean formatItem = new FormatBean();
                formatItem.setCode(code);
                if (code.equals("normal")) {
                    formatItem.setFormat("标清");
                } else if (code.equals("high")) {
                    formatItem.setFormat("高清");
                } else if (code.equals("super")) {
                    formatItem.setFormat("超清");
                } else if (code.equals("super2")) {
                    formatItem.setFormat("720P");
                } else if (code.equals("real")) {
                    formatItem.setFormat("1080P");
                }
                list.add(formatItem);
            }
            formatAdapter.setData(list);
        }
    }

    /**
     * Builds the 66 dp popup once and reuses it; each call toggles it, and the background drawable
     * with the outside-touchable and focusable settings lets taps outside close it.
     */
    private void showFormatPopup() {
        if (formatPopup == null) {
            View inflate = LayoutInflater.from(MyApplication.g_context).inflate(R.layout.pw_video_format, null);
            formatPopup = new PopupWindow(inflate, ScreenUtils.dp2px(66), ViewGroup.LayoutParams.WRAP_CONTENT);
            final ListView formatList = (ListView) inflate.findViewById(R.id.lv_format);
            formatList.setAdapter(formatAdapter);
            formatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    formatPopup.dismiss();
                    // With no callback the old format is taken as "", so any pick counts as a
                    // change.
                    String format_old = callback != null ? callback.getCurrentFormat() : "";
                    String format = formatAdapter.getItem(position).getCode();
                    if (!format.equals(format_old)) {
                        controls.m_tvVideoFormat.setText(formatAdapter.getItem(position).getFormat());
                        formatAdapter.setSelectedFormat(format);
                        // Releasing without resetting keeps currentPosition, so when the host
                        // loads the new format, onPrepared resumes at the same point.
                        releasePlayer(false);
                        if (callback != null) {
                            callback.onSwitchFormat(format);
                        }
                        LogUtils.e("onItemClick", "onItemClick");
                    }
                }
            });
            formatPopup.setOutsideTouchable(true);
            formatPopup.setFocusable(true);
            formatPopup.setBackgroundDrawable(new BitmapDrawable());
        }

        if (formatPopup.isShowing()) {
            formatPopup.dismiss();
        } else {
            formatPopup.showAsDropDown(controls.m_tvVideoFormat, 0, 0);
        }
    }

    private void hideFormatPopupIfShowing() {
        if (formatPopup != null && formatPopup.isShowing()) {
            formatPopup.dismiss();
        }
    }


    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // A drop at or beyond the end seeks to 2 s before it; with duration 600000, dragging
            // to 600000 seeks to 598000.
            int progress = seekBar.getProgress();
            if (progress >= duration) {
                progress = duration - 2000;
            }
            videoView.seekTo(progress);
            if (callback != null) {
                callback.onUpdateDanmakuProgress(progress);
            }
            // Keeps a paused video paused; otherwise it restarts the poll that
            // onStartTrackingTouch removed.
            if (paused) {
                pauseVideo();
            } else {
                handler.post(progressRunnable);
            }
            delayHideControls(HIDE_DELAY_MS);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops the poll so it does not move the thumb during a drag, and keeps the panel
            // visible until release.
            handler.removeCallbacks(progressRunnable);
            handler.removeCallbacks(autoHideRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            String mCurr = DateUtils.formatHHMMss(progress);
            controls.m_tvProgress.setText(mCurr);
            controls.m_tvProgressSmall.setText(mCurr);
        }
    };


    /**
     * Resumes only when the player is not already playing; playVideo performs the seek back if the
     * drop was recorded as networkBroken.
     */
    public void networkRecovery() {
        if (videoView != null && !videoView.isPlaying()) {
            LogUtils.d("load_video_data", "networkRecovery -- playVideo");
            playVideo();
        }
    }

    //获取总接收流量，单位kb
    private long getTrafficKb() {
        // Returns 0 when per-app traffic stats are unsupported; otherwise it returns the
        // device-wide received bytes divided by 1024.
        return TrafficStats.getUidRxBytes(MyApplication.g_context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);
    }

    /**
     * Cancels every posted runnable and drops the callback and tap detector; the player itself is
     * not stopped here, that is stopPlay's job.
     */
    public void performDestroy() {
        LogUtils.e("ondestroy", "player performDestroy...");
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(showControlsRunnable);
        handler.removeCallbacks(hideControlsRunnable);
        handler.removeCallbacks(autoHideRunnable);
        handler.removeCallbacks(hideVolumeRunnable);
        handler.removeCallbacks(hideForwardRunnable);
        doubleClickDetector = null;
        callback = null;
    }

    /**
     * While true, playVideo returns without starting playback.
     */
    public void setIsFragmentPause(boolean isPause) {
        this.fragmentPaused = isPause;
    }

    /**
     * Returns the last polled value, which can trail the player by up to one second.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public VideoBean getCurrentVideo() {
        return currentVideo;
    }

    /**
     * 记录当前播放位置
     */
    public void recordPlayHistory() {
        // Runs only when MyApplication.g_user is null; it opens the "bao-db" database lazily and
        // reuses the objects on later calls.
        if (MyApplication.g_user == null) {
            // 初始化数据库信息
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MyApplication.g_context, "bao-db", null);
            if (database == null) {
                database = helper.getWritableDatabase();
            }

            if (daoMaster == null) {
                daoMaster = new DaoMaster(database);
            }

            if (daoSession == null) {
                daoSession = daoMaster.newSession();
            }

            if (playHistoryDao == null) {
                playHistoryDao = daoSession.getPlayHistoryDao();
            }

            // Queries the history table sorted by its thumbnail column; this cursor is requeried
            // and closed after the update or insert.
            String orderBy = PlayHistoryDao.Properties.VIDEO_THUMBNAIL.columnName + " COLLATE LOCALIZED ASC";
            cursor = database.query(playHistoryDao.getTablename(), playHistoryDao.getAllColumns(), null, null, null, null, orderBy);
            boolean isExist = false;

            // Scans the stored rows for one whose video id matches the current video; the first
            // match gets its play time replaced by the saved position.
            for (int i = 0; i < playHistoryDao.loadAll().size(); i++) {
                PlayHistoryBean historyBean = playHistoryDao.loadAll().get(i);
                if (historyBean.getVideo_id() == currentVideo.getId()) {
                    isExist = true;
                    PlayHistoryBean bean = playHistoryDao.loadAll().get(i);
                    bean.setPlay_time(getCurrentPosition()); // 刷新之前的播放位置
                    playHistoryDao.update(bean);
                    cursor.requery();   // 重新查询
                    cursor.close();
                    break;
                }
            }
            // With no matching row, it inserts a new one with a null key, the current video's ids,
            // position, duration, thumbnail and title.
            if (!isExist) {
                // 将当前播放内容插入到播放历史中
                PlayHistoryBean bean = new PlayHistoryBean(null, 0, currentVideo.getId(), currentVideo.getSeries_id(),
                        getCurrentPosition(), getDuration(), currentVideo.getThumbnail(), currentVideo.getTitle());
                playHistoryDao.insert(bean);
                cursor.requery();
                cursor.close();
            }

        }
    }
}
