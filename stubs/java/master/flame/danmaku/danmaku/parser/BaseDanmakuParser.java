// Stand-in for DanmakuFlameMaster's BaseDanmakuParser (master.flame.danmaku.danmaku.parser): turns a source into danmaku.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

/**
 * A parser: the view gives it its displayer and clock, then reads the danmaku it parses.
 */
public abstract class BaseDanmakuParser {
    protected IDisplayer mDisp;
    protected float mDispDensity;
    protected DanmakuTimer mTimer;

    protected abstract Danmakus parse();

    public void setDisplayer(IDisplayer displayer) {
        mDisp = displayer;
        mDispDensity = displayer.getDensity();
    }

    public void setTimer(DanmakuTimer timer) {
        mTimer = timer;
    }

    public DanmakuTimer getTimer() {
        return mTimer;
    }

    public IDisplayer getDisplayer() {
        return mDisp;
    }

    /**
     * This stub parses on each call; the library parses once, then caches.
     */
    public Danmakus getDanmakus() {
        return parse();
    }
}
