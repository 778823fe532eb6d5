package com.brataro.adfairs.expoxxi.activities.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.model.POI;

/**
 * The icons drawn on the room map for points of interest.
 */
public class PoiIconHelper {

    /**
     * @return the icon of the type, selected or not; null for a type that has none (or null)
     */
    public static Bitmap getPoiBitmap(Context context, POI.POITYPE type, boolean selected) {
        if (type != POI.POITYPE.POI_TYPE_EVENTSPOT) {
            return null;
        }
        return BitmapFactory.decodeResource(context.getResources(), selected ? R.drawable.poi_eventspot_selected : R.drawable.poi_eventspot);
    }
}
