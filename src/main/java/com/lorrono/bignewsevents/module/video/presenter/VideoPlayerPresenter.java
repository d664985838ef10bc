/*
 * Drives the playback page through a weakly held VideoPlayView, so callbacks that arrive after the
 * view is gone or after onDestroy do nothing. loadVideoInfo fetches details for the view. loadM3U8
 * runs a PlayUrlLoader task; its result, passed back through a weakly referencing static callback,
 * either fails the view or shows the format list and starts playback. Danmaku lists are fetched
 * and wrapped in a parser that turns each entry into a timed, styled danmaku for the danmaku
 * engine. Sent danmaku are posted, and the reply is only logged.
 */
package com.lorrono.bignewsevents.module.video.presenter;

import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.media.PlayUrlLoader;
import com.lorrono.bignewsevents.entity.DanmakuList;
import com.lorrono.bignewsevents.entity.Video;
import com.lorrono.bignewsevents.entity.bean.DanmakuBean;
import com.lorrono.bignewsevents.entity.bean.DanmakuResponse;
import com.lorrono.bignewsevents.entity.bean.VideoBean;
import com.lorrono.bignewsevents.module.video.view.VideoPlayView;
import com.lorrono.bignewsevents.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 视频播放页的业务处理
 */
public class VideoPlayerPresenter implements VideoPlayerContract {

    private WeakReference<VideoPlayView> viewRef;

    public VideoPlayerPresenter(VideoPlayView mView) {
        viewRef = new WeakReference<>(mView);
    }

    @Override
    public void loadVideoInfo(int video_id) {
        // 请求视频信息
        ApiFactory.getApiService().getVideoInfo(video_id).enqueue(new Callback<Video>() {
            @Override
            public void onResponse(Call<Video> call, Response<Video> response) {
                if (response.isSuccessful()) {
                    // Only a successful response with a non-null video reaches the view; failures
                    // and error statuses are ignored.
                    VideoBean videoBean = response.body().getVideo();
                    if (videoBean != null) {
                        VideoPlayView mView = viewRef.get();
                        if (mView != null) mView.onShowVideoInfo(videoBean);
                    }
                }
            }

            @Override
            public void onFailure(Call<Video> call, Throwable t) {

            }
        });
    }

    /**
     * Holds the latest task so cancelM3U8 can stop it; a new loadM3U8 replaces the reference
     * without touching any earlier task.
     */
    private PlayUrlLoader m3u8Task;

    @Override
    public void loadM3U8(String url, String seriesTitle) {
        m3u8Task = new PlayUrlLoader(url, seriesTitle, new WeakM3u8Callback(this));
        // execute starts the task; its result comes back later through dataBack.
        m3u8Task.execute();
    }

    /**
     * Static, so it carries no implicit reference to the presenter. Holding only a weak one lets
     * the presenter be collected while the loader runs, and in that case the result is dropped.
     */
    private static final class WeakM3u8Callback implements PlayUrlLoader.PlayUrlCallback {
        private WeakReference<VideoPlayerPresenter> presenterRef;

        public WeakM3u8Callback(VideoPlayerPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void dataBack(String m3u8Url, String format, boolean hasError, String sourceName, Map<String, String> header) {
            VideoPlayerPresenter presenter = presenterRef.get();
            if (presenter != null) presenter.dispatchM3u8Result(m3u8Url, format, hasError, sourceName, header);
        }
    }

    // 根据加载结果通知视图播放视频或显示错误
    private void dispatchM3u8Result(String m3u8Url, String format, boolean hasError, String sourceName, Map<String, String> header) {
        // Sends the view to the failure path when hasError is true, when the URL is empty, or when
        // the URL contains "<html>" or "error"; only the remaining cases play.
        if (hasError || TextUtils.isEmpty(m3u8Url) || (m3u8Url != null && m3u8Url.contains("<html>")) || (m3u8Url != null && m3u8Url.contains("error"))) {
            // 显示失败的视图
            VideoPlayView mView = viewRef.get();
            if (mView != null) mView.onLoadM3U8Failed();
        } else {
            // 播放视频
            LogUtils.i("load_video_data", "播放视频地址 url = " + m3u8Url);
            // A missing format becomes "normal". Formats are separated by '|', so "hd|sd" gives
            // two entries and "normal" gives one.
            format = format == null ? "normal" : format;
            String[] array = format.split("\\|");
            VideoPlayView mView = viewRef.get();
            // The format list is shown before playback starts.
            if (mView != null) mView.onShowFormatList(array);
            if (mView != null) mView.onPlayVideo(m3u8Url, header);
        }
    }

    @Override
    public void cancelM3U8() {
        // Nothing to do if no task was started or it already finished; cancel(true) also allows
        // interrupting a running task.
        if (m3u8Task == null || m3u8Task.getStatus() == AsyncTask.Status.FINISHED) return;
        m3u8Task.cancel(true);
    }

    @Override
    public void loadDanmukuData(int videoId) {
        LogUtils.d("load_video_data", "获取弹幕，video_id:" + videoId);
        ApiFactory.getApiService().getDanmakuList(videoId).enqueue(new Callback<DanmakuList>() {
            @Override
            public void onResponse(Call<DanmakuList> call, Response<DanmakuList> response) {
                if (response.isSuccessful()) {
                    DanmakuList danmukuList = response.body();
                    // This check only guards the log line. The parser is built even for a null or
                    // empty list, and then yields no danmaku.
                    if (danmukuList != null && danmukuList.getData() != null && danmukuList.getData().size() > 0) {
                        LogUtils.d("load_video_data", "成功获取弹幕，video_id:" + danmukuList.getData().get(0).getVideo_id());
                    }
                    BaseDanmakuParser parser = new DanmakuListParser(danmukuList);
                    VideoPlayView mView = viewRef.get();
                    if (mView != null) mView.onShowDanmaku(parser);
                }
            }

            @Override
            public void onFailure(Call<DanmakuList> call, Throwable t) {

            }
        });
    }

    @Override
    public void sendDanmaku(DanmakuBean danmakuBean) {
        LogUtils.d("load_video_data", "准备将弹幕添加到服务器 video_id:" + danmakuBean.getVideo_id());
        ApiFactory.getApiService().addDanmaku(danmakuBean.getVideo_id(), danmakuBean.getStime(), danmakuBean.getMode(), danmakuBean.getFont_size(), danmakuBean.getContent(), danmakuBean.getColor(), 0).enqueue(new Callback<DanmakuResponse>() {
            @Override
            public void onResponse(Call<DanmakuResponse> call, Response<DanmakuResponse> response) {
                // The reply is only logged; the view is not told whether sending worked.
                if (response.isSuccessful()) {
                    DanmakuResponse danmakuResponse = response.body();
                    if (danmakuResponse == null || danmakuResponse.getDanmaku() == null)
                        return;
                    LogUtils.d("load_video_data", "成功添加弹幕到服务器 video_id:" + danmakuResponse.getDanmaku().getVideo_id());
                }
            }

            @Override
            public void onFailure(Call<DanmakuResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Same as onDestroy.
     */
    public void performDestroy() {
        onDestroy();
    }

    public void onDestroy() {
        // Clearing the weak reference makes every later callback find no view and skip its update.
        viewRef.clear();
    }

    /**
     * Builds the engine's danmaku collection from a fetched list, using the display, density and
     * timer that the base parser supplies.
     */
    static class DanmakuListParser extends BaseDanmakuParser {

        private DanmakuList danmakuList;

        public DanmakuListParser(DanmakuList danmakuList) {
            this.danmakuList = danmakuList;
        }

        @Override
        public Danmakus parse() {
            Danmakus danmakus = new Danmakus();
            // 视频时间单位:秒, 弹幕时间单位:毫秒
            if (danmakuList != null && danmakuList.getData() != null) {
                for (int i = 0; i < danmakuList.getData().size(); i++) {
                    DanmakuBean danmakuBean = danmakuList.getData().get(i);
                    // 弹幕类型
                    int type = danmakuBean.getMode();
                    // Modes 1, 4, 5, 6 and 7 pass through as engine types; any other mode falls
                    // back to right-to-left scrolling.
                    if (type != 1 && type != 4 && type != 5 && type != 6 && type != 7)
                        type = BaseDanmaku.TYPE_SCROLL_RL;
                    // 颜色
                    int color;
                    long ole = danmakuBean.getColor();
                    // Only values strictly inside the int range are used. OR-ing in 0xFF000000
                    // forces full opacity, so 0xFF0000 becomes opaque red. Anything else falls
                    // back to white.
                    if (ole < Integer.MAX_VALUE && ole > Integer.MIN_VALUE) {
                        color = (int) ole | 0xFF000000;
                    } else {
                        color = Color.WHITE;
                    }
                    // 文字大小(指定大小为 20 或 25)
                    float textSize;
                    // Sizes collapse to two steps: 20 or less gives 20, and anything larger gives
                    // 25.
                    if (danmakuBean.getFont_size() <= 20) {
                        textSize = 20;
                    } else {
                        textSize = 25;
                    }
                    // Seconds become milliseconds. The cast comes before the multiplication, so it
                    // runs in long arithmetic; for example, 90 gives 90000.
                    long time = (long) danmakuBean.getStime() * 1000;
                    BaseDanmaku danmaku = DanmakuFactory.createDanmaku(type, mDisp);
                    // Entries for which no danmaku is created are skipped.
                    if (danmaku != null) {
                        danmaku.time = time;
                        // Scales the size by display density minus 0.6; for example, density 3 and
                        // size 25 give 60.
                        danmaku.textSize = (mDispDensity - 0.6f) * textSize;
                        danmaku.textColor = color;
                        // Every color here is opaque, and as a signed int Color.BLACK is the
                        // smallest opaque value, so only pure black gets a white shadow and every
                        // other color gets a black one.
                        danmaku.textShadowColor = color <= Color.BLACK ? Color.WHITE : Color.BLACK;
                        DanmakuFactory.fillText(danmaku, danmakuBean.getContent());
                        // index keeps the entry's position in the fetched list.
                        danmaku.index = i;
                        danmaku.setTimer(mTimer);
                        danmakus.addItem(danmaku);
                    }
                }
            }
            return danmakus;
        }
    }
}
