package com.galrivo.android.map.view.animation;

import com.galrivo.android.map.controller.IndoorMapController;

public class ScaleMapByAnimation extends ScaleMapToAnimation {

    /**
     * Constructor that performs scaling map by a factor of the current scale
     *
     * @param mapController controller of the animated map
     * @param byX           factor applied to the current horizontal scale
     * @param byY           factor applied to the current vertical scale
     */
    public ScaleMapByAnimation(IndoorMapController mapController, float byX, float byY) {
        // Factors multiply the current scale read at construction. Example: scale 2 with byX 1.5
        // animates from 2 to 3. The pivot (0, 0) means no pivot.
        super(mapController, (float) mapController.getPixelScaleX(), (float) mapController.getPixelScaleX() * byX, (float) mapController.getPixelScaleY(), (float) mapController.getPixelScaleY() * byY, 0f, 0f);
    }

    /**
     * Constructor for scaling map by a factor of the current scale with given pivot point.
     *
     * @param mapController controller of the animated map
     * @param byX           factor applied to the current horizontal scale
     * @param byY           factor applied to the current vertical scale
     */
    public ScaleMapByAnimation(IndoorMapController mapController, float byX, float byY, float pivotX, float
                               pivotY) {
        // A pivot of exactly (0, 0) is treated as no pivot by ScaleMapToAnimation.
        super(mapController, (float) mapController.getPixelScaleX(), (float) mapController.getPixelScaleX() * byX, (float) mapController.getPixelScaleY(), (float) mapController.getPixelScaleY() * byY, pivotX, pivotY);
    }
}
