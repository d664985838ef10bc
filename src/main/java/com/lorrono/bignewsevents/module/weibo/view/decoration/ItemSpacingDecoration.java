/*
 * Adds a fixed gap below each RecyclerView row through its item offsets.
 */
package com.lorrono.bignewsevents.module.weibo.view.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A vertical gap of the given pixels below every row.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ItemSpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set, so the last row gets the gap as well.
        outRect.bottom = space;
    }
}
