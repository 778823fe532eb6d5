/*
 * Slides the map from one translation to another over the default duration. The animator runs on
 * the X range only, and each update computes the time-based progress itself to place both axes.
 */
package com.galrivo.android.map.view.animation;

import android.animation.ValueAnimator;

import com.galrivo.android.map.controller.IndoorMapController;
import com.galrivo.android.map.utils.Constants;

public class TranslateMapToAnimation extends MapAnimation {


    private float fromX = 0f;
    private float toX = 0f;
    private float fromY = 0f;
    private float toY = 0f;

    /**
     * Constructor for translation (sliding map) animation
     *
     * @param mapController controller of the animated map
     */
    public TranslateMapToAnimation(IndoorMapController mapController, float fromXValue, float toXValue, float fromYValue,
                                   float toYValue) {
        this.mapController = mapController;
        fromX = fromXValue;
        fromY = fromYValue;
        toX = toXValue;
        toY = toYValue;

        mValueAnimator = ValueAnimator.ofFloat(fromX, toX);
        mValueAnimator.addUpdateListener(this);
        mValueAnimator.setDuration(Constants.ANIMATION_DEFAULT_DURATION_IN_MILLIS);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Elapsed time over duration, clamped to INTERPOLATED_TIME_MAX, so the motion is linear.
        // Example: from 0 to 100 at progress 0.25 gives 25.
        float progress = Math.min(Constants.INTERPOLATED_TIME_MAX, (float) valueAnimator.getCurrentPlayTime() / valueAnimator.getDuration());
        float currentX = (fromX != toX) ? (fromX + (toX - fromX) * progress) : fromX;
        // An axis whose start and end are equal stays at its start value exactly.
        float currentY = (fromY != toY) ? (fromY + (toY - fromY) * progress) : fromY;
        mapController.translateMapTo(currentX, currentY);
    }
}
