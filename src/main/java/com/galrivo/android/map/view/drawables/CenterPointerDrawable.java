/*
 * Draws a red crosshair (four line segments and a small circle) at the map view's current center.
 * Its size comes from the view's pixel-per-meter scale times the zoom level. initialize sets up
 * the paint, seeds the center from the view's layout and sets the first bounds. Each draw then
 * recomputes the center from the view's center Mercator point, paints, and moves the bounds to
 * match. The drawable starts hidden, so it paints only after a caller makes it visible.
 */
package com.galrivo.android.map.view.drawables;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;

import com.galrivo.android.common.utils.AndroidUtils;
import com.galrivo.android.common.utils.Log;
import com.galrivo.android.map.controller.MapBoundsException;
import com.galrivo.android.map.view.IndoorMapView;

public class CenterPointerDrawable extends BaseDrawable {

    private static final String logTag = AndroidUtils.getTag(CenterPointerDrawable.class);
    private Paint paint;
    private float centerX;
    private float centerY;
    /**
     * Set at the end of initialize; until then draw paints nothing.
     */
    private boolean initialized;

    public CenterPointerDrawable(IndoorMapView indoorMapView) {
        super(indoorMapView);
        // Hidden from the start, so draw is skipped until a caller makes it visible.
        setVisible(false, false);
        initialize();
    }

    public void initialize() {
        // Uses the view's layout box offset by its left and top; before layout the width and
        // height are 0, so the center falls on the view's top-left corner.
        centerX = mIndoorMapView.getWidth() / 2f + mIndoorMapView.getLeft();
        centerY = mIndoorMapView.getHeight() / 2f + mIndoorMapView.getTop();
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        initialized = true;
        int pixelRadius = getPixelRadius();
        updateBounds(pixelRadius);
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void draw(Canvas canvas) {
        if (initialized && isVisible()) {
            // The stroke width and the radius both grow linearly with scale times zoom: with scale
            // 30 and zoom 2, the stroke is 1.5 and the radius is (int)(30 / 7.5 * 2) = 8.
            paint.setStrokeWidth((float) (mIndoorMapView.getPixelPerMeterScale() / 40.0 * mIndoorMapView.getZoomLevel()));
            int pixelRadius = getPixelRadius();
            PointF centerPoint = new PointF();
            // If the conversion throws, centerPoint keeps its fresh (0,0) value, so the crosshair
            // is drawn at the canvas origin.
            try {
                centerPoint = mIndoorMapView.getPixelPointFromMercator(mIndoorMapView.getCenterPointMercator());
            } catch (MapBoundsException e) {
                Log.e(logTag, "Map bounds exception in CenterPointerDrawable. Setting position to (0,0)");
                e.printStackTrace();
            }
            centerX = centerPoint.x;
            centerY = centerPoint.y;
            // Each arm runs from the full radius in to a fifth of it, leaving a gap around the
            // center circle of radius/4; with radius 8 the arms span 8 to 1.6 px and the circle
            // has radius 2.
            canvas.drawLine(centerX, centerY - pixelRadius, centerX, centerY - pixelRadius / 5f, paint);
            canvas.drawLine(centerX - pixelRadius, centerY, centerX - pixelRadius / 5f, centerY, paint);
            canvas.drawLine(centerX, centerY + pixelRadius / 5f, centerX, centerY + pixelRadius, paint);
            canvas.drawLine(centerX + pixelRadius / 5f, centerY, centerX + pixelRadius, centerY, paint);
            canvas.drawCircle(centerX, centerY, pixelRadius / 4f, paint);
            // Bounds follow the center just painted, so getBounds matches what is on screen.
            updateBounds(pixelRadius);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
        requestRedraw();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
        requestRedraw();
    }

    private void updateBounds(int pixelRadius) {
        // A square of side 2 × radius around the center, with each edge truncated to int.
        setBounds((int) (centerX - pixelRadius), (int) (centerY - pixelRadius),
                (int) (centerX + pixelRadius), (int) (centerY + pixelRadius));
    }

    private int getPixelRadius() {
        return (int) (mIndoorMapView.getPixelPerMeterScale() / 7.5 * mIndoorMapView.getZoomLevel());
    }

}
