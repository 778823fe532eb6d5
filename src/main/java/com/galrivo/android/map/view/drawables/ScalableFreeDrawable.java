package com.galrivo.android.map.view.drawables;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.galrivo.android.map.controller.IndoorMapController;
import com.galrivo.android.map.view.IndoorMapView;

/**
 * Scale-free drawable. Once the map view's screen ratio reaches the minimal screen ratio,
 * rendered drawables do not change their size while zooming the view (no scale).
 * Passing 0 as the minimal screen ratio makes the rendering scale-free at every
 * screen ratio.
 *
 */
public class ScalableFreeDrawable extends OperationFreeDrawable {

	/**
	 * Default minimal drawable's rendering screen ratio.
     * Guarantees rendering scale constantness at the specified {@link ScalableFreeDrawable},
     * not depending on mapview ratio.
	 */
	public static final float MIN_SCALABILITY_DEFAULT = 1.3F;
	/** Minimal drawable's rendering screen ratio. */
	private float mMinRenderingScreenRatio;

    /**
     * Constructs the scale-free drawable with the specified drawable renderer, map view and
     * {@link ScalableFreeDrawable#MIN_SCALABILITY_DEFAULT} minimal screen ratio.
     *
     * @param mapView {@link IndoorMapView} where the entity is rendered.
     * @param drawable {@link Drawable} renderer.
     * @param mapController {@link IndoorMapController} operations of the specified map view.
     */
	public ScalableFreeDrawable(IndoorMapView mapView, Drawable drawable, IndoorMapController mapController) {
		this(mapView, drawable, mapController, MIN_SCALABILITY_DEFAULT);
	}

    /**
     * Constructs the scale-free drawable with the specified drawable renderer, map view and
     * specified minimal screen ratio.
     *
     * @param mapView {@link IndoorMapView} where the entity is rendered.
     * @param drawable {@link Drawable} renderer.
     * @param mapController {@link IndoorMapController} operations of the specified map view.
     * @param minScreenRatio Minimal screen ratio, after passing which
     * rendering scale of the entity is constant.
     */
	public ScalableFreeDrawable(IndoorMapView mapView, Drawable drawable, IndoorMapController mapController, float minScreenRatio) {
		super(mapView, mapController, drawable);
		mMinRenderingScreenRatio = minScreenRatio;
	}

	@Override
	public void draw(Canvas canvas) {
		// Below the threshold the drawable zooms with the map. At or above it the map's pixel
		// scale is undone. The ratio is compared by magnitude. A threshold of 0 never takes this
		// branch, so drawing is always scale-free.
		if (Math.abs(mIndoorMapView.getMapScreenRatio()) < mMinRenderingScreenRatio) {
			mDrawable.draw(canvas);
		} else {
			double scale = mapController.getPixelScaleX();
			// The canvas is restored after drawing, so the inverse scale does not reach other
			// drawables.
			canvas.save();
			Rect bounds = mDrawable.getBounds();
			// The inverse of the pixel scale cancels the zoom. For example, a scale of 2 gives 0.5
			// about the bounds center, so the drawable keeps its on-screen size.
			canvas.scale(1/ (float) scale, 1 / (float) scale, bounds.exactCenterX(), bounds.exactCenterY());
			mDrawable.draw(canvas);
			canvas.restore();
		}
	}

}
