package com.galrivo.android.map.view;

/**
 * Interface for map zoom in and zoom out listeners
 */

public interface IMapZoomListener {

    /**
     * Triggered whenever map zoom is set.
     *
     * @param zoomLevel current zoom level.
     */
    @SuppressWarnings("unused") void onMapZoomed(double zoomLevel);

    /**
     * Triggered whenever map zoom is set to minimum zoom level.
     */
    void onMapZoomMin();

    /**
     * Triggered whenever map zoom is set to maximum zoom level.
     */
    void onMapZoomMax();

}
