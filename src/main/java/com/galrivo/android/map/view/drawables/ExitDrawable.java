/*
 * Draws a wrapped drawable turned by a fixed angle in degrees about the center of that drawable's
 * bounds. Alpha, color filter, opacity and setLatLong come from OperationFreeDrawable.
 */
package com.galrivo.android.map.view.drawables;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.galrivo.android.map.controller.IndoorMapController;
import com.galrivo.android.map.view.IndoorMapView;

public class ExitDrawable extends OperationFreeDrawable {

    private int angle;

    public ExitDrawable(IndoorMapView indoorMapView, IndoorMapController mapController, Drawable drawable, int angle) {
        super(indoorMapView, mapController, drawable);
        this.angle = angle;
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep the rotation from carrying over to later drawing on the shared
        // canvas.
        canvas.save();
        Rect bounds = mDrawable.getBounds();
        canvas.rotate(angle, bounds.exactCenterX(), bounds.exactCenterY());

        mDrawable.draw(canvas);
        canvas.restore();
    }

}
