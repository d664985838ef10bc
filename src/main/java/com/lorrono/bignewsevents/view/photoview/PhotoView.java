package com.lorrono.bignewsevents.view.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A zoomable image view: chrisbanes' PhotoView, whose tap listeners the PhotoGestures interfaces
 * extend.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    /**
     * Used when inflated from layout XML. The attributes go straight to the library's view.
     */
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
