/*
 * Base for the map drawables. It keeps the owning IndoorMapView, sends redraw requests and
 * pixel-to-Mercator conversions through it, and gives setLatLong a default that returns false.
 */
package com.galrivo.android.map.view.drawables;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.galrivo.android.map.view.IndoorMapView;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;

public abstract class BaseDrawable extends Drawable {

    protected IndoorMapView mIndoorMapView;

    public BaseDrawable(IndoorMapView indoorMapView) {
        mIndoorMapView = indoorMapView;
    }

    protected void requestRedraw() {
        // postInvalidate only queues a redraw, so it can be called from a worker thread such as
        // MarkerDrawable's bitmap loader.
        mIndoorMapView.postInvalidate();
    }

    public Coordinates getMercatorFromPixel(PointF pixelPoint) {
        return mIndoorMapView.getMercatorFromPixel(pixelPoint);
    }

    public synchronized boolean setLatLong(Coordinates latLong) {
        return false;
    }
}
