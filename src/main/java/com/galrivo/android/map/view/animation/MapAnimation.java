/*
 * Base for map animations. Each subclass constructor sets mapController, builds mValueAnimator and
 * registers itself as its update listener, so these methods need a constructed subclass to work.
 */
package com.galrivo.android.map.view.animation;

import android.animation.ValueAnimator;

import com.galrivo.android.map.controller.IndoorMapController;

public abstract class MapAnimation implements ValueAnimator.AnimatorUpdateListener {
    protected ValueAnimator mValueAnimator;
    protected IndoorMapController mapController;

    public ValueAnimator getAnimator() {return mValueAnimator; }

    public void setDuration(long durationInMillis) {mValueAnimator.setDuration(durationInMillis); }

    public void start() {
        mValueAnimator.start();
    }

    public void cancel() {
        mValueAnimator.cancel();
    }


}
