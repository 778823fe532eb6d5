/*
 * ViewPager that, after startRotation, steps to the next page every five seconds and wraps to the
 * first, until stopRotation cancels the pending step.
 */
package com.brataro.adfairs.expoxxi.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that can turn its pages on a timer.
 */
public class InnerSwipeViewPager extends ViewPager {

    public static final long ROTATION_INTERVAL_MILLIS = 5000;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            // With one page or none nothing moves, but the timer keeps running; with 3 pages,
            // index 2 goes to (2+1)%3 = 0.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            }
            postDelayed(this, ROTATION_INTERVAL_MILLIS);
        }
    };

    public InnerSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRotation() {
        stopRotation();
        postDelayed(mNextPage, ROTATION_INTERVAL_MILLIS);
    }

    public void stopRotation() {
        removeCallbacks(mNextPage);
    }
}
