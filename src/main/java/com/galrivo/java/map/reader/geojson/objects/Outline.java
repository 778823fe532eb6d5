/*
 * A polygon for a map's outer shape. One constructor derives bounds from the points; the other
 * keeps caller-supplied bounds without checking them against the points.
 */
package com.galrivo.java.map.reader.geojson.objects;

import com.galrivo.java.map.reader.model.Bounds;

import java.util.List;

public class Outline extends IndoorPolygon {
    public Outline(String name, List<String> tags, String constructedObjectId, String objectSvgIconId, List<Coordinates> shapeCoordinates) {
        super(name, tags, constructedObjectId, objectSvgIconId, shapeCoordinates);
    }

    public Outline(String name, List<String> tags, String constructedObjectId, String objectSvgIconId, List<Coordinates> shapeCoordinates, Bounds bounds) {
        super(name, tags, constructedObjectId, objectSvgIconId, shapeCoordinates, bounds);
    }
}
