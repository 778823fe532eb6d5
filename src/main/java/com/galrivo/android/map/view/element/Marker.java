/*
 * Map element fixed at a coordinate. It keeps the position next to its drawable, and setLatLong
 * keeps the two in step.
 */
package com.galrivo.android.map.view.element;

import android.graphics.drawable.Drawable;

import com.galrivo.android.map.view.drawables.BaseDrawable;
import com.galrivo.android.map.view.layer.MapElement;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;
import com.galrivo.java.map.reader.geojson.objects.IndoorObject;

public class Marker extends MapElement {

    protected Coordinates mLatLong;

    public Marker(Drawable drawable, Coordinates latLong, IndoorObject indoorObject) {
        super(drawable, indoorObject);
        // Only stored: unlike setLatLong, the constructor does not pass the position to the
        // drawable.
        mLatLong = latLong;
    }

    public Coordinates getLatLong() {
        return mLatLong;
    }

    /**
     * The position is kept, and forwarded only to a BaseDrawable. Any other drawable is left
     * unchanged.
     */
    public void setLatLong(Coordinates latLong) {
        mLatLong = latLong;
        if (mDrawable instanceof BaseDrawable) {
           ((BaseDrawable) mDrawable).setLatLong(latLong);
        }
    }

    public void setVisible(boolean visible) {
        // Passes restart as false, whereas CenterPointer passes true.
        mDrawable.setVisible(visible, false);
    }

}
