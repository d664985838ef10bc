package cn.lanvovo.sdk.v2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that is as tall as all its rows, so it can sit inside another scrolling list.
 */
public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size makes ListView measure every row. The top two bits of a
        // spec hold its mode, so the size must fit in the remaining 30 bits: MAX_VALUE >> 2 is
        // 536870911.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
