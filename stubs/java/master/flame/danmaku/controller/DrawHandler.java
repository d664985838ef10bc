// Stand-in for DanmakuFlameMaster's DrawHandler (master.flame.danmaku.controller): only its Callback type.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * Holds the callback a DanmakuView reports to.
 */
public class DrawHandler {

    public interface Callback {
        /** The danmaku are parsed and can be shown. */
        void prepared();

        /** The danmaku clock moved. */
        void updateTimer(DanmakuTimer timer);
    }
}
