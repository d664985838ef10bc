/*
 * A ViewPager whose touch interception catches an IllegalArgumentException thrown by the base
 * class. When that happens it prints the trace and reports the event as not intercepted, which
 * leaves it to the child views.
 */
package com.lorrono.bignewsevents.module.weibo.view.imagedetaillist;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 捕获onInterceptTouchEvent抛出的IllegalArgumentException
 */
public class ImageDetailViewPager extends ViewPager {

    public ImageDetailViewPager(Context context) {
        super(context);
    }

    public ImageDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercepted = false;
        try {
            isIntercepted = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return isIntercepted;
    }
}
