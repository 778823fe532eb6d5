/*
 * Marker at a coordinate with no indoor object attached; it adds nothing to Marker's behaviour.
 */
package com.galrivo.android.map.view.element;

import android.graphics.drawable.Drawable;

import com.galrivo.java.map.reader.geojson.objects.Coordinates;
import com.galrivo.java.map.reader.geojson.objects.NullIndoorObject;

public class PinPoint extends Marker {

    public PinPoint(Drawable drawable, Coordinates latLong) {
        super(drawable, latLong, new NullIndoorObject());
    }

}
