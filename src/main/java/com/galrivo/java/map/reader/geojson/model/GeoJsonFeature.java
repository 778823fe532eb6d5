package com.galrivo.java.map.reader.geojson.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One GeoJSON feature: its geometry and its properties.
 */
public class GeoJsonFeature {

    private final GeoJsonGeometry mGeometry;
    private final JsonObject mProperties;

    public GeoJsonFeature(GeoJsonGeometry geometry, JsonObject properties) {
        mGeometry = geometry;
        mProperties = properties;
    }

    /**
     * @return the geometry, or null when the feature has none
     */
    public GeoJsonGeometry getGeometry() {
        return mGeometry;
    }

    /**
     * @return the property as text (a number gives its digits), or null when it is absent or null
     */
    public String getProperty(String key) {
        JsonElement value = mProperties.get(key);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public boolean hasProperty(String key) {
        return mProperties.has(key);
    }
}
