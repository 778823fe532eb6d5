/*
 * Rotates the map between two absolute angles over the default duration. Each animator update
 * computes a linear progress and asks the controller to apply the angle, with or without a pivot.
 */
package com.galrivo.android.map.view.animation;

import android.animation.ValueAnimator;

import com.galrivo.android.map.controller.IndoorMapController;
import com.galrivo.android.map.utils.Constants;

public class RotateMapToAnimation extends MapAnimation implements ValueAnimator.AnimatorUpdateListener {

    private float fromDegrees;
    private float toDegrees;

    private float pivotX;
    private float pivotY;

    public RotateMapToAnimation(IndoorMapController mapController, float fromDegrees, float toDegrees) {
        this(mapController, fromDegrees, toDegrees, 0, 0);
    }

    public RotateMapToAnimation(IndoorMapController mapController, float fromDegrees, float toDegrees, float pivotX, float pivotY) {
        this.mapController = mapController;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        mValueAnimator = ValueAnimator.ofFloat(fromDegrees, toDegrees);
        mValueAnimator.addUpdateListener(this);
        mValueAnimator.setDuration(Constants.ANIMATION_DEFAULT_DURATION_IN_MILLIS);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Progress comes from elapsed time over duration, clamped to INTERPOLATED_TIME_MAX, not
        // from the animated value. Example: 150 of 300 ms from 0 to 90 degrees gives 45.
        float progress = Math.min(Constants.INTERPOLATED_TIME_MAX, (float) valueAnimator.getCurrentPlayTime() / valueAnimator.getDuration());
        float degrees = fromDegrees + (toDegrees - fromDegrees) * progress;
        float scale = (float) mapController.getPixelScaleX();
        // A pivot of (0, 0) means no pivot, so the origin itself cannot be given as one.
        if (pivotX == 0 && pivotY == 0) {
            mapController.rotateMapToDegrees(degrees);
        } else {
            // The pivot is multiplied by the controller's current X pixel scale before use.
            mapController.rotateMapToDegrees(degrees, pivotX * scale, pivotY * scale);
        }
    }
}
