// Stand-in for DanmakuFlameMaster's Danmakus (master.flame.danmaku.danmaku.model.android): a list of danmaku.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * The danmaku of a video, in the order added.
 */
public class Danmakus {
    /**
     * This stub keeps the order added; the library sorts by time.
     */
    private final List<BaseDanmaku> items = new ArrayList<BaseDanmaku>();

    public void addItem(BaseDanmaku item) {
        items.add(item);
    }

    public List<BaseDanmaku> getItems() {
        return items;
    }
}
