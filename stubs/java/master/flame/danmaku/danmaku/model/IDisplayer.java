// Stand-in for DanmakuFlameMaster's IDisplayer (master.flame.danmaku.danmaku.model): what danmaku are drawn on.
package master.flame.danmaku.danmaku.model;

/**
 * The surface danmaku are shown on.
 */
public interface IDisplayer {
    /** Text drawn with an outline. */
    int DANMAKU_STYLE_STROKEN = 2;

    float getDensity();
}
