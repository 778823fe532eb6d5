package com.galrivo.android.map.view.animation;

import android.animation.ValueAnimator;

import com.galrivo.android.map.controller.IndoorMapController;
import com.galrivo.android.map.utils.Constants;

public class ScaleMapToAnimation extends MapAnimation implements ValueAnimator.AnimatorUpdateListener {
    private float fromX;
    private float toX;
    private float fromY;
    private float toY;
    private float pivotX;
    private float pivotY;

    /**
     * Constructor that prepares animation
     *
     * @param mapController controller of the animated map
     */
    public ScaleMapToAnimation(IndoorMapController mapController, float fromX, float toX, float fromY, float toY) {
        this(mapController, fromX, toX, fromY, toY, 0f, 0f);
    }

    /**
     * Constructor for map scaling animation with possibility to give pivot scale transformation point
     *
     * @param mapController controller of the animated map
     * @param pivotX        X coordinate of pivot point for creating zoom to point effect
     * @param pivotY        Y coordinate of pivot point for creating zoom to point effect
     */
    public ScaleMapToAnimation(IndoorMapController mapController, float fromX, float toX, float fromY, float
            toY, float pivotX, float pivotY) {
        this.mapController = mapController;

        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.pivotX = pivotX;
        this.pivotY = pivotY;

        // The animator gets only the X range. The factors below come from the play time, so the Y
        // values are still animated.
        mValueAnimator = ValueAnimator.ofFloat(this.fromX, this.toX);
        mValueAnimator.addUpdateListener(this);
        mValueAnimator.setDuration(Constants.ANIMATION_DEFAULT_DURATION_IN_MILLIS);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Progress is clamped to 1. Example: 150 ms of 300 from 2 to 3 gives 2.5.
        float progress = Math.min(Constants.INTERPOLATED_TIME_MAX, (float) valueAnimator.getCurrentPlayTime() / valueAnimator.getDuration());
        float scale = (float) mapController.getPixelScaleX();

        // When an axis runs from 1 to 1, its factor is held at exactly 1.
        float factorX = (fromX == 1 && toX == 1) ? 1f : (fromX + (toX - fromX) * progress);
        float factorY = (fromY == 1 && toY == 1) ? 1f : (fromY + (toY - fromY) * progress);
        // A pivot of (0, 0) means no pivot. Otherwise both pivot coordinates are multiplied by the
        // current horizontal scale.
        if (pivotX == 0 && pivotY == 0) {
            mapController.scaleMapTo(factorX, factorY);
        } else {
            mapController.scaleMapTo(factorX, factorY, scale * pivotX, scale * pivotY);
        }

    }
}
