/*
 * Rotates the map by a relative angle. The current rotation is read once at construction: at 30
 * degrees with byAngle 45, it animates from 30 to 75.
 */
package com.galrivo.android.map.view.animation;

import com.galrivo.android.map.controller.IndoorMapController;

public class RotateMapByAnimation extends RotateMapToAnimation {

    public RotateMapByAnimation(IndoorMapController mapController, float byAngle) {
        super(mapController, (float) mapController.getMatrixRotationAngle(), (float) mapController.getMatrixRotationAngle() + byAngle);
    }

    public RotateMapByAnimation(IndoorMapController mapController, float byAngle, float pivotX, float pivotY) {
        super(mapController, (float) mapController.getMatrixRotationAngle(), (float) mapController.getMatrixRotationAngle() + byAngle, pivotX, pivotY);
    }
}
