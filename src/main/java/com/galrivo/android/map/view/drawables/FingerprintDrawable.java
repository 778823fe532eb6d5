/*
 * A marker built from a ready bitmap, with its map-screen threshold fixed at 1.0, the same value
 * as the default.
 */
package com.galrivo.android.map.view.drawables;

import android.graphics.Bitmap;

import com.galrivo.android.map.view.IndoorMapView;

public class FingerprintDrawable extends MarkerDrawable {
    final protected static float SCALE_THRESHOLD = 1.0f;

    public FingerprintDrawable(IndoorMapView indoorMapView, Bitmap bmp) {
        super(indoorMapView, bmp, SCALE_THRESHOLD);
    }
}
