// Stand-in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku.ui.widget): shows the danmaku due on its clock as plain text.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Holds the parsed danmaku and runs a clock (resume / pause / seekTo). Every danmaku whose time has
 * come shows for a while (scrolling ones 4 s divided by the speed factor, fixed ones 3 s) as a
 * plain TextView: top ones at the top, bottom ones at the bottom, scrolling ones in rows from the
 * top. The settings of DanmakuGlobalConfig.DEFAULT decide which types show and how many at once.
 */
public class DanmakuView extends FrameLayout {
    private static final int TICK_MS = 250;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DanmakuTimer timer = new DanmakuTimer();
    private final List<BaseDanmaku> danmakus = new ArrayList<BaseDanmaku>();
    private final List<BaseDanmaku> shown = new ArrayList<BaseDanmaku>();
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean running;
    private boolean visible = true;
    private long tickAt;

    private final IDisplayer displayer = new IDisplayer() {
        @Override
        public float getDensity() {
            return getResources().getDisplayMetrics().density;
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            timer.currMillisecond += now - tickAt;
            tickAt = now;
            if (callback != null) {
                callback.updateTimer(timer);
            }
            refresh();
            handler.postDelayed(this, TICK_MS);
        }
    };

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void prepare(BaseDanmakuParser parser) {
        parser.setDisplayer(displayer);
        parser.setTimer(timer);
        danmakus.clear();
        danmakus.addAll(parser.getDanmakus().getItems());
        prepared = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    /**
     * Does nothing in this stub, whereas in DanmakuFlameMaster this turns the view's drawing cache
     * on or off.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void resume() {
        if (prepared && !running) {
            running = true;
            tickAt = SystemClock.uptimeMillis();
            handler.post(tick);
        }
    }

    public void pause() {
        if (running) {
            handler.removeCallbacks(tick);
            timer.currMillisecond += SystemClock.uptimeMillis() - tickAt;
            running = false;
        }
    }

    public void seekTo(Long ms) {
        timer.currMillisecond = ms;
        tickAt = SystemClock.uptimeMillis();
        refresh();
    }

    public void hide() {
        visible = false;
        refresh();
    }

    public void show() {
        visible = true;
        refresh();
    }

    public void release() {
        handler.removeCallbacks(tick);
        running = false;
        prepared = false;
        danmakus.clear();
        refresh();
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        danmakus.add(danmaku);
    }

    private void refresh() {
        DanmakuGlobalConfig config = DanmakuGlobalConfig.DEFAULT;
        List<BaseDanmaku> due = new ArrayList<BaseDanmaku>();
        for (BaseDanmaku danmaku : danmakus) {
            long showFor = danmaku.type == BaseDanmaku.TYPE_FIX_TOP || danmaku.type == BaseDanmaku.TYPE_FIX_BOTTOM
                    ? 3000 : (long) (4000 / config.scrollSpeedFactor);
            boolean typeShown = danmaku.type == BaseDanmaku.TYPE_FIX_TOP ? config.topVisible
                    : danmaku.type == BaseDanmaku.TYPE_FIX_BOTTOM ? config.bottomVisible
                    : danmaku.type == BaseDanmaku.TYPE_SCROLL_LR ? config.leftToRightVisible
                    : config.rightToLeftVisible;
            if (visible && typeShown && danmaku.time <= timer.currMillisecond
                    && timer.currMillisecond < danmaku.time + showFor
                    && (config.maximumVisibleSize <= 0 || due.size() < config.maximumVisibleSize)) {
                due.add(danmaku);
            }
        }
        if (due.equals(shown)) {
            return;
        }
        shown.clear();
        shown.addAll(due);
        removeAllViews();
        int row = 0;
        for (BaseDanmaku danmaku : shown) {
            TextView text = new TextView(getContext());
            text.setText(danmaku.text);
            text.setTextColor(danmaku.textColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, danmaku.textSize * config.scaleTextSize);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (danmaku.type == BaseDanmaku.TYPE_FIX_BOTTOM) {
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            } else if (danmaku.type == BaseDanmaku.TYPE_FIX_TOP) {
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            } else {
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                lp.topMargin = (int) (row++ * danmaku.textSize * config.scaleTextSize * 1.2f);
            }
            addView(text, lp);
        }
    }
}
