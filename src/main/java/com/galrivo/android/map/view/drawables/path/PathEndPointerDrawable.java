/*
 * Draws the marker for a path's end point as a PositionDrawable at the given coordinates. The fill
 * color, border color and border width are fixed in MapSettings, and only the radius factor comes
 * from the caller.
 */
package com.galrivo.android.map.view.drawables.path;

import com.galrivo.android.map.view.IndoorMapView;
import com.galrivo.android.map.view.MapSettings;
import com.galrivo.android.map.view.drawables.PositionDrawable;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;

public class PathEndPointerDrawable extends PositionDrawable {

	public PathEndPointerDrawable(
			IndoorMapView mapView, Coordinates latLong,
			int radiusInPixelFactor) {
		super(mapView, latLong, MapSettings.PATH_END_POINTER_COLOR,
				MapSettings.PATH_END_BORDER_COLOR, radiusInPixelFactor,
				MapSettings.PATH_POINTER_BORDER_WIDTH);
	}

}
