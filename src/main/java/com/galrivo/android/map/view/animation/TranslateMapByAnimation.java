package com.galrivo.android.map.view.animation;

import com.galrivo.android.map.controller.IndoorMapController;

public class TranslateMapByAnimation extends TranslateMapToAnimation {

    /**
     * Constructor for translation (sliding map) animation
     *
     * @param mapController controller of the animated map
     * @param byXValue      horizontal translation offset
     * @param byYValue      vertical translation offset
     */
    public TranslateMapByAnimation(IndoorMapController mapController, float byXValue, float byYValue) {
        // The start translation is read at construction. Example: at 100, byXValue 50 animates
        // from 100 to 150.
        super(mapController, (float) mapController.getPixelTranslationX(), (float) mapController.getPixelTranslationX()
                + byXValue, (float) mapController.getPixelTranslationY(), (float) mapController.
                getPixelTranslationY() + byYValue);
    }
}
