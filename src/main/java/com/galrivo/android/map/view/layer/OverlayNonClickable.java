/*
 * An overlay with a NullIndoorObject in place of real map data, whose hitTest always returns false
 * so touches reach the elements in the list after it.
 */
package com.galrivo.android.map.view.layer;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.galrivo.java.map.reader.geojson.objects.NullIndoorObject;

public class OverlayNonClickable extends Overlay
{

    public OverlayNonClickable(Drawable drawable)
    {
        super(drawable, new NullIndoorObject());
    }

    @Override
    boolean hitTest(float x, float y, MotionEvent event)
    {
        return false;
    }
}
