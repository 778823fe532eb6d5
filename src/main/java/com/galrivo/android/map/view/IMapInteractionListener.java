package com.galrivo.android.map.view;

import android.graphics.PointF;

import com.galrivo.java.map.reader.geojson.objects.Coordinates;
import com.galrivo.java.map.reader.geojson.objects.IndoorObject;

/**
 * Interface for map clicking and selection for external listeners of the map
 */
public interface IMapInteractionListener {

    /**
     * Triggered when a map touch occured.
     *
     * @param coordinates coordinates depended on place on screen where touch has been detected.
     */
    void onMapTouchedAt(PointF mapViewPoint, Coordinates coordinates);

    /**
     * Triggered whenever user selects an object by touching it.
     *
     * @param indoorObject an object that has been selected.
     */
    void onMapObjectSelected(IndoorObject indoorObject, boolean isSelected, boolean userInteraction);

    /**
     * Triggered whenever user tries to select an object by touching it for a longer moment.
     *
     * @param indoorObject an object that has been long-clicked.
     */
    @SuppressWarnings("unused")
    void onMapObjectLongClicked(IndoorObject indoorObject);

}
