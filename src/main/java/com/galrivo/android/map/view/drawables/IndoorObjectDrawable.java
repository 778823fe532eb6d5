/*
 * Draws a map object given as a Path, filling it with the current fill color and then stroking it
 * with the current border color. processTap and processLongClick switch these colors among the
 * default, tap and long-click sets. The tap and long-click state is read back by comparing the
 * fill color against those colors. Each color change requests a redraw through the map view.
 */
package com.galrivo.android.map.view.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galrivo.android.map.view.IndoorMapView;

public class IndoorObjectDrawable extends BaseDrawable {

    protected Paint mPaint;
    protected int mFillColor;
    protected int mBorderColor;
    protected int mDefaultFillColor;
    protected int mDefaultBorderColor;
    protected int mTapColor;
    protected int mBorderTapColor;
    protected int mLongClickColor;
    protected Path mPathShape;
    protected boolean mTapped;

    public IndoorObjectDrawable(IndoorMapView indoorMapView, Path pathShape, int defaultFillColor, int tapColor,
                                int defaultBorderColor, int borderTapColor, int longClickColor) {
        super(indoorMapView);
        mPathShape = pathShape;
        mTapped = false;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        mPaint.setStrokeWidth(5);
        RectF rect = new RectF();
        // Bounds are the path's bounding box rounded to the nearest integers, computed once here;
        // later changes to the path do not update them.
        pathShape.computeBounds(rect, false);
        Rect bounds = new Rect();
        rect.round(bounds);
        setBounds(bounds);
        mDefaultFillColor = defaultFillColor;
        mTapColor = tapColor;
        mBorderTapColor = borderTapColor;
        mDefaultBorderColor = defaultBorderColor;
        mLongClickColor = longClickColor;
        mFillColor = defaultFillColor;
        mBorderColor = defaultBorderColor;
    }

    public void draw(Canvas canvas) {
        // The fill is painted before the stroke so the border lies over the fill's edge; one paint
        // is reused with its style and color switched each time.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mFillColor);
        canvas.drawPath(mPathShape, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(mBorderColor);
        canvas.drawPath(mPathShape, mPaint);
    }

    public void setAlpha(int alpha) {
        this.mPaint.setAlpha(alpha);
        requestRedraw();
    }

    public void setColorFilter(ColorFilter cf) {
        this.mPaint.setColorFilter(cf);
        requestRedraw();
    }

    public int getOpacity() {
        return 0;
    }

    public Path getPath() {
        return mPathShape;
    }

    public void processTap() {
        // Acts as a toggle: a tapped or long-clicked object goes back to its default colors, and
        // any other takes the tap colors, so a second tap clears the first.
        if (isTapped() || isLongClicked()) {
            mFillColor = mDefaultFillColor;
            mBorderColor = mDefaultBorderColor;
        } else {
            mFillColor = mTapColor;
            mBorderColor = mBorderTapColor;
        }
        requestRedraw();
    }

    public void processLongClick() {
        // Only the fill changes, so the border keeps its current color; a long-click after a tap
        // keeps the tap border.
        mFillColor = mLongClickColor;
        requestRedraw();
    }

    public boolean isTapped() {
        // State comes from color equality alone: if tapColor equals defaultFillColor, a fresh
        // object already reports tapped, and its first processTap resets it to the defaults.
        return mFillColor == mTapColor;
    }

    public boolean isLongClicked() {
        return mFillColor == mLongClickColor;
    }

    public int getFillColor() {
        return mFillColor;
    }

}
