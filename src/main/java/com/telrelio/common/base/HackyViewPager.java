/*
 * ViewPager that catches any exception thrown while intercepting or handling a touch event, logs
 * it, and reports the event as not consumed.
 */
package com.telrelio.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.rating.Logger;

import androidx.viewpager.widget.ViewPager;

public class HackyViewPager extends ViewPager {
    private static final String TAG = "HackyViewPager";

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Returning false on failure lets the touch event go on to child views instead of
            // crashing.
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
			Logger.logInfo(TAG, "onInterceptTouchEvent: Exception ");
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
			Logger.logInfo(TAG, "onTouchEvent: ");
            return false;
        }
    }
}
