/*
 * Draws a text string at the top-left of its bounds, only when canDraw passes. Every label shares
 * one static Paint. Calling setAlpha, setColorFilter or setTextPaint on any label therefore
 * changes how all labels look.
 */
package com.galrivo.android.map.view.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;

import com.galrivo.android.map.view.IndoorMapView;

public class LabelDrawable extends HideOnScaleDrawable {
    public static Paint sTextPaint = new Paint();
    private String text;

    public LabelDrawable(IndoorMapView indoorMapView, String text, float mapScreenThreshold) {
        super(indoorMapView, mapScreenThreshold);
        this.text = text;
    }

    public LabelDrawable(IndoorMapView indoorMapView, String text) {
        super(indoorMapView);
        this.text = text;
    }


    @Override
    public void draw(Canvas canvas) {
        if (canDraw()) {
            Rect rect = getBounds();
            // drawText treats y as the baseline, so the text sits above bounds.top and only its
            // descenders reach below it.
            canvas.drawText(text, rect.left, rect.top, sTextPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        sTextPaint.setAlpha(alpha);
        requestRedraw();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        sTextPaint.setColorFilter(cf);
        requestRedraw();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static void setTextPaint(Paint textPaint) {
        sTextPaint = textPaint;
    }

}
