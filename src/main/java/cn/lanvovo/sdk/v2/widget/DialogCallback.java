package cn.lanvovo.sdk.v2.widget;

/**
 * Callback for dialog buttons and list item events
 */
public interface DialogCallback {
    /**
     * idx is the zero-based list position and condition the text of that row.
     */
    void onListItemClick(int idx, String condition);
    void onListItemLongClick(int idx, String condition);
    void onLeftBtnClick();
    void onRightBtnClick();
    void onCancel();
}
