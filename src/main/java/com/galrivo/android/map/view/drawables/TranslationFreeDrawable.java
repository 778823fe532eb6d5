/*
 * Draws the wrapped drawable shifted by the pixel translation the map controller reports at draw
 * time. The canvas is saved before the shift and restored after, so the offset does not carry over
 * into anything drawn later on the same canvas.
 */
package com.galrivo.android.map.view.drawables;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.galrivo.android.map.controller.IndoorMapController;
import com.galrivo.android.map.view.IndoorMapView;

/**
 * Translation-free {@link BaseDrawable} extension. Before drawing, the entity's canvas
 * is translated by the map controller's pixel translation.
 *
 */
public class TranslationFreeDrawable extends OperationFreeDrawable {

	public TranslationFreeDrawable(IndoorMapView mapView, Drawable drawable, IndoorMapController mapController) {
		super(mapView, mapController, drawable);
	}

	@Override
	public void draw(Canvas canvas) {
        // The translation is read on every draw rather than stored, so the offset always matches
        // the controller's current state.
        float translationByX = (float) mapController.getPixelTranslationX();
        float translationByY = (float) mapController.getPixelTranslationY();
		canvas.save();
		canvas.translate(translationByX, translationByY);
		mDrawable.draw(canvas);
		canvas.restore();
	}
}
