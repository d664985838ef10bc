// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player): no native libraries to load or profile here.
package tv.danmaku.ijk.media.player;

/**
 * The player handed to the listeners of IjkVideoView. The static library and profiling calls
 * have nothing to do without native code.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }
}
