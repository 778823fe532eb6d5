/*
 * Wraps another Drawable. It copies that drawable's bounds when built and forwards alpha, color
 * filter and opacity to it. When the wrapped drawable is a BaseDrawable, setLatLong is forwarded
 * too, and its new bounds are copied on success. draw paints nothing here; ExitDrawable overrides
 * it to draw the wrapped drawable.
 */
package com.galrivo.android.map.view.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import com.galrivo.android.map.controller.IndoorMapController;
import com.galrivo.android.map.view.IndoorMapView;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;

public class OperationFreeDrawable extends BaseDrawable {

    protected Drawable mDrawable;
    protected IndoorMapController mapController;

    public OperationFreeDrawable(IndoorMapView indoorMapView, IndoorMapController mapController, Drawable drawable) {
        super(indoorMapView);
        // Bounds are copied once, so later changes to the wrapped drawable's bounds show up here
        // only through a successful setLatLong.
        setBounds(drawable.getBounds());
        this.mapController = mapController;
        mDrawable = drawable;
    }

    public void draw(Canvas canvas) {
    }

    public void setAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
        requestRedraw();
    }

    public void setColorFilter(ColorFilter cf) {
        mDrawable.setColorFilter(cf);
        requestRedraw();
    }

    public int getOpacity() {
        return mDrawable.getOpacity();
    }

    public synchronized boolean setLatLong(Coordinates latLong) {
        boolean ret = false;

        if (mDrawable instanceof BaseDrawable) {
            ret = ((BaseDrawable) mDrawable).setLatLong(latLong);
            if (ret) {
                setBounds(mDrawable.getBounds());
            }
        }

        return ret;
    }

}
