/*
 * Base for drawables that hide depending on the map view's map-screen ratio. canDraw compares that
 * ratio's absolute value with a per-instance threshold, which defaults to 1.0 and can be changed
 * later. Subclasses call canDraw before painting.
 */
package com.galrivo.android.map.view.drawables;

import com.galrivo.android.map.view.IndoorMapView;

public abstract class HideOnScaleDrawable extends BaseDrawable {
    final public static float MIN_SCALE_VISIBILITY_DEFAULT = 1.0f;
    protected float mMapScreenThreshold;

    public HideOnScaleDrawable(IndoorMapView indoorMapView,
                               float mapScreenThreshold) {
        super(indoorMapView);
        mMapScreenThreshold = mapScreenThreshold;
    }

    public HideOnScaleDrawable(IndoorMapView indoorMapView) {
        this(indoorMapView, MIN_SCALE_VISIBILITY_DEFAULT);
    }

    public float getMapScreenThreshold() {
        return mMapScreenThreshold;
    }

    public void setMapScreenThreshold(float mapScreenThreshold) {
        mMapScreenThreshold = mapScreenThreshold;
    }

    protected boolean canDraw() {
        // The check is inclusive and ignores sign: with threshold 1.0, ratios 1.0 and -1.0 pass
        // but 0.9 does not.
        return Math.abs(mIndoorMapView.getMapScreenRatio()) >= mMapScreenThreshold;
    }
}
