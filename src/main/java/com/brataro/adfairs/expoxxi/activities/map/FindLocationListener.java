package com.brataro.adfairs.expoxxi.activities.map;

/**
 * Callback for a location lookup that reports whether beacons are enabled, the found location id
 * and whether any beacon is visible.
 */
public interface FindLocationListener {
    void onLocationFound(boolean areBeaconsEnabled, long foundLocationId, boolean isAnyBeaconVisible);
}
