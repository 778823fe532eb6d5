/*
 * Turns one building JSON object into a Building by reading each key named in ApiConstants,
 * skipping keys that are absent or JSON null so the matching field keeps its default. Map entries
 * go through getMapIdentifier, and the outline object is handed to the injected GeoJSON parser.
 * ApiConstants registers this class in its shared Gson, so Gson calls deserialize whenever it is
 * asked for a Building.
 */
package com.galrivo.android.map.download;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.galrivo.java.map.reader.geojson.parser.MapGeoJSONParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson Deserializer for Building model class. It allows to parse JSON object straight to Building class.
 * A NULL JSON is rejected with a {@link JsonParseException}.
 */
public class BuildingDeserializer implements JsonDeserializer<Building> {
    /**
     * Used only to parse the outline.
     */
    private MapGeoJSONParser geoJsonParser;

    public BuildingDeserializer(MapGeoJSONParser geoJsonParser) {
        this.geoJsonParser = geoJsonParser;
    }

    @Override
    public Building deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Only a JSON null is rejected here; any non-object element, such as an array, makes
        // getAsJsonObject throw IllegalStateException below.
        if (json.isJsonNull()) {
            throw new JsonParseException("Building JSON cannot be NULL or empty");
        } else {
            Building building = new Building();

            JsonElement uuidElem = json.getAsJsonObject().get(ApiConstants.UUID);
            JsonElement nameElem = json.getAsJsonObject().get(ApiConstants.NAME);
            JsonElement descriptionElem = json.getAsJsonObject().get(ApiConstants.BUILDING_DESCRIPTION);
            JsonElement cityElem = json.getAsJsonObject().get(ApiConstants.BUILDING_CITY);
            JsonElement streetElem = json.getAsJsonObject().get(ApiConstants.BUILDING_STREET);
            JsonElement mapsElem = json.getAsJsonObject().get(ApiConstants.BUILDING_MAPS);
            JsonElement outlineElem = json.getAsJsonObject().get(ApiConstants.BUILDING_OUTLINE);
            JsonElement timestampElem = json.getAsJsonObject().get(ApiConstants.TIMESTAMP);

            // get returns Java null for a missing key and JsonNull for an explicit null; both
            // leave the field unset. getAsString also accepts numbers and booleans, giving their
            // text.
            if(uuidElem != null && !uuidElem.isJsonNull()) {
                building.setUUID(uuidElem.getAsString());
            }

            if(nameElem != null && !nameElem.isJsonNull()) {
                building.setName(nameElem.getAsString());
            }

            if(descriptionElem != null && !descriptionElem.isJsonNull()) {
                building.setDescription(descriptionElem.getAsString());
            }

            if(cityElem != null && !cityElem.isJsonNull()) {
                building.setCity(cityElem.getAsString());
            }

            if(streetElem != null && !streetElem.isJsonNull()) {
                building.setStreet(streetElem.getAsString());
            }

            // A maps value that is not an array is ignored, leaving the list null, while an empty
            // array yields an empty list.
            if(mapsElem != null && !mapsElem.isJsonNull() && mapsElem.isJsonArray()) {
                JsonArray array = (JsonArray) mapsElem;
                List<MapIdentifier> mapsList = new ArrayList<>();

                for(JsonElement elem : array) {
                    MapIdentifier mapIdentifier = getMapIdentifier(elem);
                    // Null entries are dropped, so [{...}, null, {...}] gives a two-item list.
                    if(mapIdentifier != null) {
                        mapsList.add(mapIdentifier);
                    }
                }
                building.setMapsList(mapsList);
            }

            if(outlineElem != null && !outlineElem.isJsonNull()) {
                // The outline must be a JSON object; its shape parsing is left to
                // MapGeoJSONParser.
                building.setOutline(geoJsonParser.parseMapOutline(outlineElem.getAsJsonObject()));
            }

            if(timestampElem != null && !timestampElem.isJsonNull()) {
                // Kept as the raw string; no date parsing happens here.
                building.setTimestamp(timestampElem.getAsString());
            }

            return building;
        }
    }

    /**
     * Reads name, uuid and updated_at from one map entry with the same missing-or-null rule as
     * deserialize; returns null for a null or JSON null entry, and a non-object entry throws
     * IllegalStateException.
     */
    public MapIdentifier getMapIdentifier(JsonElement mapObjectJson) {
        if(mapObjectJson != null && !mapObjectJson.isJsonNull()) {
            MapIdentifier mapIdentifier = new MapIdentifier();
            JsonElement nameElem = mapObjectJson.getAsJsonObject().get(ApiConstants.NAME);
            JsonElement uuidElem = mapObjectJson.getAsJsonObject().get(ApiConstants.UUID);
            JsonElement timestampElem = mapObjectJson.getAsJsonObject().get(ApiConstants.TIMESTAMP);

            if(nameElem != null && !nameElem.isJsonNull()) {
                mapIdentifier.setName(nameElem.getAsString());
            }

            if(uuidElem != null && !uuidElem.isJsonNull()) {
                mapIdentifier.setUUID(uuidElem.getAsString());
            }

            if(timestampElem != null && !timestampElem.isJsonNull()) {
                mapIdentifier.setTimestamp(timestampElem.getAsString());
            }

            return mapIdentifier;
        }
        return null;
    }
}
