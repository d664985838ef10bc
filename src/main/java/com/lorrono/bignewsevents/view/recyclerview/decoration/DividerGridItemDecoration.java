/*
 * Draws a divider under and right of each visible grid cell, in the gap getItemOffsets reserves
 * from the drawable's intrinsic size, so the lines sit beside cells, not over them.
 */
package com.lorrono.bignewsevents.view.recyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider drawable to the right of and below every cell of a grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public DividerGridItemDecoration(Context context, int drawableId) {
        divider = ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom line runs one divider width past the cell's right edge to fill the
            // corner; a 2px divider under a 0 to 100 cell spans 0 to 102.
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + divider.getIntrinsicWidth(),
                    child.getBottom() + divider.getIntrinsicHeight());
            divider.draw(c);
            divider.setBounds(child.getRight(), child.getTop(), child.getRight() + divider.getIntrinsicWidth(),
                    child.getBottom());
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every cell gets this space, the last of a row or column too.
        outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
    }
}
