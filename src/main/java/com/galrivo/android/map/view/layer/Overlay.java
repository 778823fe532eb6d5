/*
 * A map element that adds nothing to MapElement; OverlayLayer accepts only this type and its
 * subclasses.
 */
package com.galrivo.android.map.view.layer;

import android.graphics.drawable.Drawable;

import com.galrivo.java.map.reader.geojson.objects.IndoorObject;

public class Overlay extends MapElement
{
    public Overlay(Drawable drawable, IndoorObject indoorObject)
    {
        super(drawable, indoorObject);
    }

}
