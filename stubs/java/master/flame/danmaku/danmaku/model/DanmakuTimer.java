// Stand-in for DanmakuFlameMaster's DanmakuTimer (master.flame.danmaku.danmaku.model): the danmaku clock.
package master.flame.danmaku.danmaku.model;

/**
 * The time of the danmaku clock, in milliseconds.
 */
public class DanmakuTimer {
    public long currMillisecond;
}
