/*
 * Callback told when the map view has loaded and when it is resized.
 */
package com.galrivo.android.map.utils;

public interface IMapViewLoadListener {
    void onMapViewLoaded();
    void onMapViewResized();
}
