package com.lorrono.bignewsevents.view.photoview;

/**
 * Told the loading progress of a picture, in percent.
 */
public interface OnUpdateListener {
    /**
     * Called with the new value each time the percentage changes.
     */
    void onUpdate(int newPercent);
}
