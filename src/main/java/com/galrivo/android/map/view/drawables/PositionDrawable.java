/*
 * Draws a position marker: a filled, bordered circle at a Mercator point, optionally a faint
 * larger circle for uncertainty, and a direction arrowhead turned by the map rotation plus the
 * azimuth. setPosition stores the coordinates and uncertainty, then reloadBounds converts them to
 * a pixel center and radius and sets the bounds. draw uses only those cached pixel values, so the
 * marker stays where it was last converted until reloadBounds runs again. The marker starts
 * hidden, with uncertainty shown and azimuth off.
 */
package com.galrivo.android.map.view.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.galrivo.android.common.utils.AndroidUtils;
import com.galrivo.android.common.utils.Log;
import com.galrivo.android.map.controller.IndoorMapController;
import com.galrivo.android.map.controller.MapBoundsException;
import com.galrivo.android.map.view.IndoorMapView;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;

public class PositionDrawable extends BaseDrawable {

    final static protected String TAG = AndroidUtils.getTag(PositionDrawable.class);

    protected Coordinates mCoordinates;
    protected PointF mCenterPointPosition;
    protected Paint mPaint;
    /**
     * Multiplier for the uncertainty circle, whose drawn radius is mUncertainty × 3 ×
     * mRadiusInPixel.
     */
    protected int mUncertainty;
    protected boolean mShowUncertainty;
    protected boolean mShowAzimuth;
    protected float mAzimuth;

    protected int mFillColor;
    protected int mBorderColor;
    protected float mBorderWidth;
    /**
     * Derived in reloadBounds from the view's scale and mRadiusInPixelFactor; it stays 0 until the
     * first reload succeeds.
     */
    protected int mRadiusInPixel;
    protected int mRadiusInPixelFactor;

    public boolean isShowUncertainty() {
        return mShowUncertainty;
    }

    public void setShowUncertainty(boolean showUncertainty) {
        this.mShowUncertainty = showUncertainty;
    }

    public boolean isShowAzimuth() {
        return mShowAzimuth;
    }

    public void setShowAzimuth(boolean showAzimuth) {
        this.mShowAzimuth = showAzimuth;
    }

    public float getAzimuth() {
        return mAzimuth;
    }

    public void setAzimuth(float azimuth) {
        this.mAzimuth = azimuth;
        // Changing the azimuth only redraws; the bounds and center are not recomputed.
        requestRedraw();
    }

    public PositionDrawable(IndoorMapView indoorMapView, Coordinates latLong, int fillColor, int borderColor,
                            int radiusInPixelFactor, float borderWidth) {
        super(indoorMapView);
        mShowUncertainty = true;
        mShowAzimuth = false;
        // Hidden at construction; draw paints nothing until a caller makes it visible.
        setVisible(false, false);
        mCoordinates = latLong;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mFillColor = fillColor;
        mBorderColor = borderColor;
        mRadiusInPixelFactor = radiusInPixelFactor;
        mBorderWidth = borderWidth;
        // Uncertainty starts at 3 until setPosition gives another value.
        mUncertainty = 3;
        // A MapBoundsException here is only logged, which leaves the pixel center and bounds unset
        // until a later setPosition succeeds.
        try {
            reloadBounds();
        } catch (MapBoundsException e) {
            Log.e(TAG, "Map bounds exception in PositionDrawable.");
        }
    }

    public void setPosition(double latitude, double longitude, int uncertainty) {
        setPosition(new Coordinates(latitude, longitude), uncertainty);
    }

    public void setPosition(Coordinates position, int uncertainty) {
        mCoordinates = position;
        mUncertainty = uncertainty;
        // On a MapBoundsException the new coordinates and uncertainty are kept, but the pixel
        // center and bounds keep their previous values, so the marker is still drawn at the old
        // spot.
        try {
            reloadBounds();
        } catch (MapBoundsException e) {
            Log.e(TAG, "Map bounds exception in PositionDrawable. Drawing position left.");
        }
    }

    /*
     * Draws position in the Canvas (the map view is drawn in the Canvas itself), the position is drawn as a circle with
     * radius being a combination of estimated position inaccuracy (uncertainty) and desired drawing circle size.
     */
    public void draw(Canvas canvas) {
        if (!areCoordinatesInit() || mPaint == null || !isVisible()) {
            return;
        }

        // The direction arrow is drawn first, then the uncertainty circle, and the position circle
        // last so it ends up on top.
        if (mShowAzimuth) {
            drawDirection(canvas, mCenterPointPosition.x, mCenterPointPosition.y, mFillColor, mPaint);
        }
        // Draw uncertainty area around position
        if (mShowUncertainty) {
            // With uncertainty 3 and radius 10 this is a 90 px circle filled at alpha 100, with a
            // half-width border in the fill color at full alpha.
            fillCircleStrokeBorder(canvas, mCenterPointPosition.x, mCenterPointPosition.y, mUncertainty * 3 * mRadiusInPixel,
                    mFillColor, mBorderWidth / 2f, mFillColor, 100, 255, mPaint);
        }

        // Draw position circle
        fillCircleStrokeBorder(canvas, mCenterPointPosition.x, mCenterPointPosition.y, mRadiusInPixel, mFillColor,
                mBorderWidth, mBorderColor, 255, 255, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        requestRedraw();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        requestRedraw();
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    public void setFillColor(int color) {
        mFillColor = color;
        requestRedraw();
    }

    protected void reloadBounds() throws MapBoundsException {
        if (areCoordinatesInit()) {
            mCenterPointPosition = mIndoorMapView.getPixelPointFromMercator(mCoordinates.getLatitude(), mCoordinates.getLongitude());
            // The cast comes before the doubling: scale 45.0 with factor 4 gives (int)11.25 = 11,
            // then 22 px.
            mRadiusInPixel = (int) (mIndoorMapView.getPixelPerMeterScale() / mRadiusInPixelFactor) * 2;
            // Bounds cover only the position circle; the uncertainty circle and the direction
            // arrow extend beyond them.
            setBounds((int) mCenterPointPosition.x - mRadiusInPixel, (int) mCenterPointPosition.y - mRadiusInPixel,
                    (int) mCenterPointPosition.x + mRadiusInPixel, (int) mCenterPointPosition.y + mRadiusInPixel);
            requestRedraw();
        }
    }

    protected boolean areCoordinatesInit() {
        return mCoordinates != null;
    }

    protected void fillCircleStrokeBorder(Canvas canvas, float cx, float cy, float radius, int circleColor,
                                          float borderWidth, int borderColor, int fillAlpha, int strokeAlpha, Paint paint) {
        // The paint's color (which includes its alpha) and its style are saved and restored, so
        // the caller's paint is left as it was; the stroke width is saved and restored only when a
        // border is drawn.
        int savedColor = paint.getColor();
        paint.setColor(circleColor);
        Paint.Style savedStyle = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        // setAlpha comes after setColor so it overrides the alpha carried in the color.
        paint.setAlpha(fillAlpha);
        canvas.drawCircle(cx, cy, radius, paint);

        // A border width of 0 or less skips the border.
        if (borderWidth > 0) {
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            float savedStrokeWidth = paint.getStrokeWidth();
            paint.setStrokeWidth(borderWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setAlpha(strokeAlpha);
            // The stroke is centered at radius - width/2 so the border's outer edge lands on the
            // radius: radius 22 with width 4 strokes at 20, covering 18 to 22.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, paint);
            paint.setStrokeWidth(savedStrokeWidth);
        }
        paint.setColor(savedColor);
        paint.setStyle(savedStyle);
    }

    protected void drawDirection(Canvas canvas, float cx, float cy, int fillColor, Paint paint) {
        IndoorMapController mapController = mIndoorMapView.getMapController();
        // Without a controller the map rotation is unknown, so no arrow is drawn.
        if (mapController == null) {
            return;
        }
        double mapRotation = mapController.getMatrixRotationAngle();
        canvas.save();
        final Rect bounds = getBounds();
        // Both rotations are in degrees about the bounds center, which matches the position center
        // up to int truncation: first the map's rotation, then the azimuth on top of it.
        canvas.rotate((float) mapRotation, bounds.exactCenterX(), bounds.exactCenterY());
        canvas.rotate(mAzimuth, bounds.exactCenterX(), bounds.exactCenterY());

        Path triangle = new Path();
        int savedColor = paint.getColor();
        Paint.Style savedStyle = paint.getStyle();
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        // The four points form a notched arrowhead above the center: with r = 22 and cy = 100, the
        // base corners are at y 74.7 and x ± 7.33, the notch at y 73.6 and the tip at y 67.
        triangle.setFillType(Path.FillType.EVEN_ODD);
        triangle.moveTo(cx - (float) mRadiusInPixel / 3, cy - 1.15f * mRadiusInPixel);
        triangle.lineTo(cx, cy - 1.2f * mRadiusInPixel);
        triangle.lineTo(cx + (float) mRadiusInPixel / 3, cy - 1.15f * mRadiusInPixel);
        triangle.lineTo(cx, cy - 1.5f * mRadiusInPixel);
        triangle.close();

        canvas.drawPath(triangle, paint);

        // restore undoes both rotations before the paint's color and style are put back.
        canvas.restore();
        paint.setColor(savedColor);
        paint.setStyle(savedStyle);
    }

}
