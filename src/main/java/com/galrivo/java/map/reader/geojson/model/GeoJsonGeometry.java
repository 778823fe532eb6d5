package com.galrivo.java.map.reader.geojson.model;

/**
 * GeoJSON geometry object with type property.
 */
public interface GeoJsonGeometry {

    /**
     * Returns the geometry type name.
     * @return a name of the geometry type
     */
    String getType();
}
