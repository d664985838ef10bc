// Stand-in for DanmakuFlameMaster's BaseDanmaku (master.flame.danmaku.danmaku.model): one danmaku and its timing.
package master.flame.danmaku.danmaku.model;

/**
 * One danmaku: its type, the time it appears (ms), its text and look.
 */
public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;
    public static final int TYPE_SCROLL_LR = 6;

    public final int type;
    public String text;
    public int padding;
    public byte priority;
    public long time;
    public float textSize;
    public int textColor;
    public int borderColor;
    public int textShadowColor;
    public int index;
    private DanmakuTimer timer;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public void setTimer(DanmakuTimer timer) {
        this.timer = timer;
    }
}
