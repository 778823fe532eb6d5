/*
 * An indoor polygon that never takes touches: hitTest always returns false, so Layer.onTouch skips
 * it and tests the next element in the list.
 */
package com.galrivo.android.map.view.layer;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.galrivo.java.map.reader.geojson.objects.IndoorPolygon;

public class OutlineElement extends IndoorPolygonElement
{
    public OutlineElement(IndoorPolygon indoorPolygon, Drawable drawable)
    {
        super(indoorPolygon, drawable);
    }

    @Override
    boolean hitTest(float x, float y, MotionEvent event)
    {
        return false;
    }
}
