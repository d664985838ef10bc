// Stand-in for DanmakuFlameMaster's DanmakuGlobalConfig (master.flame.danmaku.danmaku.model.android), old API: the display settings.
package master.flame.danmaku.danmaku.model.android;

/**
 * The settings every DanmakuView shows by: which types are visible, text style, scale, how many
 * at once and scroll speed.
 */
public class DanmakuGlobalConfig {
    public static final DanmakuGlobalConfig DEFAULT = new DanmakuGlobalConfig();

    public boolean topVisible = true;
    public boolean bottomVisible = true;
    public boolean leftToRightVisible = true;
    public boolean rightToLeftVisible = true;
    public int style;
    public float[] styleValues = new float[0];
    public float scaleTextSize = 1f;
    /** -1 automatic, 0 unlimited, otherwise the most shown at once. */
    public int maximumVisibleSize = -1;
    public float scrollSpeedFactor = 1f;

    /**
     * Here the setters only store the value. The library's setters also notify listeners and
     * return the config for chaining.
     */
    public void setFTDanmakuVisibility(boolean visible) {
        topVisible = visible;
    }

    public void setFBDanmakuVisibility(boolean visible) {
        bottomVisible = visible;
    }

    public void setL2RDanmakuVisibility(boolean visible) {
        leftToRightVisible = visible;
    }

    public void setR2LDanmakuVisibility(boolean visible) {
        rightToLeftVisible = visible;
    }

    public void setDanmakuStyle(int style, float... values) {
        this.style = style;
        this.styleValues = values;
    }

    public void setScaleTextSize(float scale) {
        scaleTextSize = scale;
    }

    public void setMaximumVisibleSizeInScreen(int max) {
        maximumVisibleSize = max;
    }

    public void setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
    }
}
