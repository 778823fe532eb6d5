package com.galrivo.java.map.reader.geojson.model;

import com.galrivo.java.map.reader.geojson.objects.Coordinates;

import java.util.List;

/**
 * A polygon as rings of coordinates; ring 0 is the outer ring.
 */
public class GeoJsonPolygon implements GeoJsonGeometry {

    private final List<List<Coordinates>> mCoordinates;

    public GeoJsonPolygon(List<List<Coordinates>> coordinates) {
        mCoordinates = coordinates;
    }

    public List<List<Coordinates>> getCoordinates() {
        return mCoordinates;
    }

    @Override
    public String getType() {
        return "Polygon";
    }
}
