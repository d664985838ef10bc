// Stand-in for ijkplayer's IjkLibLoader (tv.danmaku.ijk.media.player): the type of loadLibrariesOnce's argument.
package tv.danmaku.ijk.media.player;

/**
 * Loads a native library by name.
 */
public interface IjkLibLoader {
    void loadLibrary(String libName);
}
