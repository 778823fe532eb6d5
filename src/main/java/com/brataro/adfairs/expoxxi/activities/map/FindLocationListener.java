package com.brataro.adfairs.expoxxi.activities.map;

/**
 * Callback for a location lookup that reports whether an exhibitor was found, its id and whether
 * its stand is to be marked as the current location.
 */
public interface FindLocationListener {
    void onLocationFound(boolean found, long exhibitorId, boolean markAsCurrentLocation);
}
