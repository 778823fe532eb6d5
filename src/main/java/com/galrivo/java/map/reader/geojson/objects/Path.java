/*
 * A polygon type for walkable areas, with the same two construction routes as IndoorPolygon:
 * bounds computed from the shape, or taken as given.
 */
package com.galrivo.java.map.reader.geojson.objects;

import com.galrivo.java.map.reader.model.Bounds;

import java.util.List;

/**
 * Class represents accessible path on the map.
 *
 */

public class Path extends IndoorPolygon {
    public Path(String name, List<String> tags, String constructedObjectId, String objectSvgIconId, List<Coordinates> shapeCoordinates) {
        super(name, tags, constructedObjectId, objectSvgIconId, shapeCoordinates);
    }

    /**
     * Stores the given bounds as they are, and containsLocation then tests against them rather
     * than against the points.
     */
    public Path(String name, List<String> tags, String constructedObjectId, String objectSvgIconId, List<Coordinates> shapeCoordinates, Bounds bounds) {
        super(name, tags, constructedObjectId, objectSvgIconId, shapeCoordinates, bounds);
    }
}
