/*
 * A single-point map object with the same data as IndoorMarker; its own class keeps it unequal to
 * other marker types.
 */
package com.galrivo.java.map.reader.geojson.objects;

import java.util.List;

public class ATM extends IndoorMarker {
    public ATM(String name, List<String> tags, String constructedObjectId, String objectSvgIconId, Coordinates coordinates) {
        super(name, tags, constructedObjectId, objectSvgIconId, coordinates);
    }
}
