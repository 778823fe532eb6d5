/*
 * A polygon map object whose bounding box is computed from its shape coordinates at construction,
 * as in IndoorPolygon.
 */
package com.galrivo.java.map.reader.geojson.objects;

import java.util.List;

public class Elevator extends IndoorPolygon {
    public Elevator(String name, List<String> tags, String constructedObjectId, String objectSvgIconId, List<Coordinates> coordinates) {
        super(name, tags, constructedObjectId, objectSvgIconId, coordinates);
    }
}
