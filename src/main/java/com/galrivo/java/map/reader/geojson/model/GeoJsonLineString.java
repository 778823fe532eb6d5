/*
 * Holds a GeoJSON LineString's coordinates as the list it was given, in order, and reports the
 * type name "LineString" through the GeoJsonGeometry interface.
 */
package com.galrivo.java.map.reader.geojson.model;

import com.galrivo.java.map.reader.geojson.objects.Coordinates;

import java.util.List;

public class GeoJsonLineString implements GeoJsonGeometry {

    private final List<Coordinates> mCoordinates;

    public GeoJsonLineString(List<Coordinates> coordinates) {
        mCoordinates = coordinates;
    }

    public List<Coordinates> getCoordinates() {
        return mCoordinates;
    }

    @Override
    public String getType() {
        return "LineString";
    }
}
