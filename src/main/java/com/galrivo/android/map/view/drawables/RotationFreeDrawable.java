package com.galrivo.android.map.view.drawables;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.galrivo.android.map.controller.IndoorMapController;
import com.galrivo.android.map.view.IndoorMapView;

/**
 * Rotation-free {@link BaseDrawable} extension.
 * Before drawing, the entity's canvas is rotated about the drawable's center
 * by the map's matrix rotation angle.
 *
 */
public class RotationFreeDrawable extends OperationFreeDrawable {

	public RotationFreeDrawable(IndoorMapView mapView, Drawable drawable, IndoorMapController mapController) {
		super(mapView, mapController, drawable);
	}

	@Override
	public void draw(Canvas canvas) {
        double mapViewRotation = mapController.getMatrixRotationAngle();
		// Saving before rotating keeps the rotation local to this drawable, so later drawables on
		// the same canvas are not turned. The pivot is the bounds center, so the drawable turns in
		// place.
		canvas.save();
        Rect bounds = mDrawable.getBounds();
        canvas.rotate((float) mapViewRotation, bounds.exactCenterX(), bounds.exactCenterY());
        mDrawable.draw(canvas);
        canvas.restore();
	}

}
