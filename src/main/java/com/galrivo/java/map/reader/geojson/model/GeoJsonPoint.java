/*
 * Wraps the single position of a GeoJSON Point and reports the type name "Point"; the parser
 * builds one for each Point geometry.
 */
package com.galrivo.java.map.reader.geojson.model;

import com.galrivo.java.map.reader.geojson.objects.Coordinates;

public class GeoJsonPoint implements GeoJsonGeometry {

    private final Coordinates mCoordinates;

    public GeoJsonPoint(Coordinates coordinates) {
        mCoordinates = coordinates;
    }

    public Coordinates getCoordinates() {
        return mCoordinates;
    }

    @Override
    public String getType() {
        return "Point";
    }
}
