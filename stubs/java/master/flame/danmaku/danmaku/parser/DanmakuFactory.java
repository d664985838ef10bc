// Stand-in for DanmakuFlameMaster's DanmakuFactory (master.flame.danmaku.danmaku.parser): makes danmaku.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;

/**
 * Makes a danmaku of a type and sets its text.
 */
public class DanmakuFactory {

    public static BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku(type);
    }

    public static BaseDanmaku createDanmaku(int type, IDisplayer displayer) {
        return new BaseDanmaku(type);
    }

    public static void fillText(BaseDanmaku danmaku, String text) {
        danmaku.text = text;
    }
}
