/*
 * Receives the user id of a tapped user span.
 */
package com.lorrono.bignewsevents.module.video.view.span;

public interface OnSpanClickListener {
    void onClick(int userId);
}
