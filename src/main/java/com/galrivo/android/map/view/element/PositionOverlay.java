/*
 * Overlay that shows the current position through a PositionDrawable. It starts hidden.
 * setPosition stores the coordinate and passes latitude, longitude and uncertainty to the
 * drawable, and setDirection turns on the azimuth display and sets its angle.
 */
package com.galrivo.android.map.view.element;

import android.graphics.drawable.Drawable;

import com.galrivo.android.map.view.drawables.PositionDrawable;
import com.galrivo.android.map.view.layer.Overlay;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;
import com.galrivo.java.map.reader.geojson.objects.NullIndoorObject;

public class PositionOverlay extends Overlay {

	protected Coordinates mPosition;

	public PositionOverlay(Drawable drawable) {
		super(drawable, new NullIndoorObject());
		// Stays hidden until a caller calls setVisible(true).
		setVisible(false);
	}

	public synchronized void setVisible(boolean visible) {
		mDrawable.setVisible(visible, false);
	}

	public boolean isVisible() {
		return mDrawable.isVisible();
	}

	/**
	 * position must be non-null and the drawable must be a PositionDrawable, or the cast and
	 * getLatitude call fail.
	 */
	public synchronized void setPosition(Coordinates position, int uncertainty) {
		mPosition = position;
		((PositionDrawable) mDrawable).setPosition(position.getLatitude(),
				position.getLongitude(), uncertainty);
	}

	public Coordinates getPosition() {
		return mPosition;
	}

	public synchronized void setDirection(float direction) {
		((PositionDrawable) mDrawable).setShowAzimuth(true);
		((PositionDrawable) mDrawable).setAzimuth(direction);
	}

}
