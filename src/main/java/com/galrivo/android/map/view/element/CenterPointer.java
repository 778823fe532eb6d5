/*
 * Overlay for the map's center pointer, with no indoor object behind it. Every call is passed
 * straight to its drawable.
 */
package com.galrivo.android.map.view.element;

import android.graphics.drawable.Drawable;

import com.galrivo.android.map.view.drawables.CenterPointerDrawable;
import com.galrivo.android.map.view.layer.Overlay;
import com.galrivo.java.map.reader.geojson.objects.NullIndoorObject;

public class CenterPointer extends Overlay {

	public CenterPointer(Drawable drawable) {
		super(drawable, new NullIndoorObject());
	}

	/**
	 * Casts the drawable, so this throws ClassCastException unless the drawable is a
	 * CenterPointerDrawable.
	 */
	public void initialize() {
		((CenterPointerDrawable) mDrawable).initialize();
	}

	public void setVisible(boolean visible) {
		// Passes restart as true.
		mDrawable.setVisible(visible, true);
	}

	public boolean isVisible() {
		return mDrawable.isVisible();
	}

}
