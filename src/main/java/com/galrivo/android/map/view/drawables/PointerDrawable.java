/*
 * A position marker without the uncertainty circle that also writes an id string centered on the
 * point, using the same paint as the circle. setId replaces the id with a number's decimal text.
 */
package com.galrivo.android.map.view.drawables;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.galrivo.android.map.view.IndoorMapView;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;

public class PointerDrawable extends PositionDrawable {

    protected String mId;

    public PointerDrawable(IndoorMapView indoorMapView, Coordinates latLong, int fillColor, int borderColor,
                           int radiusInPixelFactor, float borderWidth, String id) {
        super(indoorMapView, latLong, fillColor, borderColor, radiusInPixelFactor, borderWidth);
        setShowUncertainty(false);
        mId = id;
    }

    public void setId(long id) {
        mId = String.valueOf(id);
    }

    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Like the position, the id is not drawn while hidden or without coordinates.
        if (!areCoordinatesInit() || mPaint == null || !isVisible()) {
            return;
        }

        Rect bounds = new Rect();
        // The measured text box centers the id: x moves left by half its width and the baseline
        // moves down by half its height, so 20×10 text at (100,100) starts at (90,105).
        mPaint.getTextBounds(mId, 0, mId.length(), bounds);
        canvas.drawText(mId, mCenterPointPosition.x - bounds.width() / 2f, mCenterPointPosition.y + bounds.height() / 2f,
                mPaint);
    }
}
