package cn.lanvovo.sdk.v2.bean;

/**
 * An entry of the mall's icon menu: its icon's image address and the page it opens.
 */
public class MenuItem2 {
    /**
     * Read from the "icon" field of one "normal" entry of the menu answer.
     */
    public String icon;
    public String url;
}
