/*
 * A single-point map object with the same data as IndoorMarker; its own class keeps it unequal to
 * other marker types.
 */
package com.galrivo.java.map.reader.geojson.objects;

import java.util.List;

public class Entrance extends IndoorMarker {
    public Entrance(String name, List<String> tags, String constructedObjectId, String objectSvgIconId, Coordinates coordinates) {
        super(name, tags, constructedObjectId, objectSvgIconId, coordinates);
    }
}
