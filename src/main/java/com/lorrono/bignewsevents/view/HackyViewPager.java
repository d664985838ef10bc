/*
 * Both touch entry points check one locked flag, set through setLocked or toggleLock, before
 * handing off to ViewPager.
 */
package com.lorrono.bignewsevents.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores the IllegalArgumentException thrown while
 * intercepting touch events, and that can be locked against swiping.
 */
public class HackyViewPager extends ViewPager {
	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private boolean locked = false; //滑动的锁，默认可滑动
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// Short-circuits, so while locked ViewPager never sees the event.
			return !locked && super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event with the child view.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return !locked && super.onTouchEvent(event);
	}
	public void toggleLock() {
		locked = !locked;
	}
	public void setLocked(boolean isLocked) {
		locked = isLocked;
	}

	public boolean isLocked() {
		return locked;
	}
}
