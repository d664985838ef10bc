package com.lorrono.bignewsevents.view.photoview;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Tap listeners of PhotoView.
 */
public class PhotoGestures {

    /**
     * A tap on the photo; x and y are relative to the photo, 0 to 1.
     */
    public interface OnPhotoTapListener extends PhotoViewAttacher.OnPhotoTapListener {
    }

    /**
     * A tap anywhere on the view, in view pixels.
     */
    public interface OnViewTapListener extends PhotoViewAttacher.OnViewTapListener {
    }
}
