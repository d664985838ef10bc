package com.lorrono.bignewsevents.view.recyclerview.decoration;

import android.content.Context;

/**
 * The divider of the picture grid on the publish screen: the same lines as
 * DividerGridItemDecoration.
 */
public class DividerItemDecoration extends DividerGridItemDecoration {

    /**
     * Draws exactly what DividerGridItemDecoration draws.
     */
    public DividerItemDecoration(Context context, int drawableId) {
        super(context, drawableId);
    }
}
