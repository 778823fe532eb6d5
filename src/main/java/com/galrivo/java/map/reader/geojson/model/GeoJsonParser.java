/*
 * Does all its reading once, in the constructor, so the getters only hand back results. Each
 * feature's geometry goes through parseGeometry, which turns Point, LineString and Polygon
 * positions into Coordinates via toCoordinateList and toCoordinates. A missing or non-object
 * "properties" value becomes an empty JsonObject. The optional bbox becomes a Bounds, reordered
 * from GeoJSON's layout.
 */
package com.galrivo.java.map.reader.geojson.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;
import com.galrivo.java.map.reader.model.Bounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a GeoJSON FeatureCollection: its features, in document order, and its bounding box.
 */
public class GeoJsonParser {

    /**
     * Filled only by the constructor; stays empty when "features" is absent or not an array.
     */
    private final ArrayList<GeoJsonFeature> mFeatures = new ArrayList<>();
    private final Bounds mBoundingBox;

    public GeoJsonParser(JsonObject featureCollection) {
        JsonElement features = featureCollection.get("features");
        if (features != null && features.isJsonArray()) {
            for (JsonElement feature : features.getAsJsonArray()) {
                // Each entry must be a JSON object; otherwise Gson's getAsJsonObject throws
                // IllegalStateException and the whole parse ends.
                JsonObject featureObject = feature.getAsJsonObject();
                JsonElement properties = featureObject.get("properties");
                mFeatures.add(new GeoJsonFeature(parseGeometry(featureObject.get("geometry")),
                        properties != null && properties.isJsonObject() ? properties.getAsJsonObject() : new JsonObject()));
            }
        }
        // GeoJSON order: [west (min lon), south (min lat), east (max lon), north (max lat)].
        JsonElement bbox = featureCollection.get("bbox");
        if (bbox != null && bbox.isJsonArray()) {
            JsonArray box = bbox.getAsJsonArray();
            // Needs at least four entries. Example: bbox [21.0, 52.2, 21.1, 52.3] gives
            // Bounds(52.2, 21.0, 52.3, 21.1), that is minLat 52.2, minLon 21.0, maxLat 52.3,
            // maxLon 21.1.
            mBoundingBox = new Bounds(box.get(1).getAsDouble(), box.get(0).getAsDouble(), box.get(3).getAsDouble(), box.get(2).getAsDouble());
        } else {
            mBoundingBox = null;
        }
    }

    /**
     * @return the features, never null
     */
    public ArrayList<GeoJsonFeature> getFeatures() {
        // Hands back the parser's own list, not a copy, so a caller's changes show in later calls.
        return mFeatures;
    }

    /**
     * @return the collection's bbox, or null when it has none
     */
    public Bounds getBoundingBox() {
        return mBoundingBox;
    }

    private static GeoJsonGeometry parseGeometry(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject geometry = element.getAsJsonObject();
        // A geometry object must carry "type"; without it get returns null and getAsString throws.
        final String type = geometry.get("type").getAsString();
        JsonElement coordinates = geometry.get("coordinates");
        switch (type) {
            case "Point":
                return new GeoJsonPoint(toCoordinates(coordinates.getAsJsonArray()));
            case "LineString":
                return new GeoJsonLineString(toCoordinateList(coordinates.getAsJsonArray()));
            case "Polygon":
                List<List<Coordinates>> rings = new ArrayList<>();
                for (JsonElement ring : coordinates.getAsJsonArray()) {
                    rings.add(toCoordinateList(ring.getAsJsonArray()));
                }
                return new GeoJsonPolygon(rings);
            default:
                // Any other type, such as MultiPolygon, becomes a geometry that only reports its
                // type name and has no coordinates.
                return () -> type;
        }
    }

    private static List<Coordinates> toCoordinateList(JsonArray positions) {
        List<Coordinates> coordinates = new ArrayList<>();
        for (JsonElement position : positions) {
            coordinates.add(toCoordinates(position.getAsJsonArray()));
        }
        return coordinates;
    }

    /**
     * A GeoJSON position is [longitude, latitude].
     */
    private static Coordinates toCoordinates(JsonArray position) {
        // Index 1 becomes the first argument and index 0 the second, so [21.0, 52.2] gives
        // Coordinates(52.2, 21.0); entries past index 1, such as an altitude, are ignored.
        return new Coordinates(position.get(1).getAsDouble(), position.get(0).getAsDouble());
    }
}
