/*
 * A polygon map object whose bounding box is computed from its shape coordinates at construction,
 * as in IndoorPolygon.
 */
package com.galrivo.java.map.reader.geojson.objects;

import java.util.List;

public class Information extends IndoorPolygon {
    public Information(String name, List<String> tags, String constructedObjectId, String objectSvgIconId, List<Coordinates> shapeCoordinates) {
        super(name, tags, constructedObjectId, objectSvgIconId, shapeCoordinates);
    }
}
