/*
 * Callback receiving map scroll offsets, rotation angle, and the new scale with the current
 * minimum.
 */
package com.galrivo.android.map.utils;

public interface IMapOperationListener {
    void onMapScrolled(double x, double y);

    void onMapRotated(double angle);

    void onMapScaled(double newScale, double currentMinScale);
}
