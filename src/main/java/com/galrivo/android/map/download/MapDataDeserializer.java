/*
 * Builds a MapData from a JSON object, setting each field only when its key is present and not
 * JSON null. The building sub-object is read first through getBuildingIdentifierFrom, because the
 * indoor map parse needs the building's name and UUID along with the map name and UUID already
 * stored on the result. Geometry strings and the path graph go to the injected MapGeoJSONParser,
 * which does the geometry parsing.
 */
package com.galrivo.android.map.download;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.galrivo.java.map.reader.geojson.parser.MapGeoJSONParser;

import java.lang.reflect.Type;

public class MapDataDeserializer implements JsonDeserializer<MapData> {

    /**
     * Parser shared by every deserialize call; it turns the map and path JSON into domain objects.
     */
    private MapGeoJSONParser geoJsonParser;

    MapDataDeserializer(MapGeoJSONParser geoJSONParser) {
        this.geoJsonParser = geoJSONParser;
    }

    @Override
    public MapData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Only JSON null is rejected here; a non-object element makes the getAsJsonObject calls
        // below throw Gson's IllegalStateException instead.
        if (json.isJsonNull()) throw new JsonParseException("Map JSON cannot be NULL or empty");

        MapData mapData = new MapData();

        JsonElement objName = json.getAsJsonObject().get(ApiConstants.NAME);
        JsonElement objUuid = json.getAsJsonObject().get(ApiConstants.UUID);
        JsonElement objMapData = json.getAsJsonObject().get(ApiConstants.MAP_INDOOR_MAP);
        JsonElement objPaths = json.getAsJsonObject().get(ApiConstants.MAP_PATHS);
        JsonElement objMapAdjacencyData = json.getAsJsonObject().get(ApiConstants.OSM_PATHS);
        JsonElement objTimestamp = json.getAsJsonObject().get(ApiConstants.TIMESTAMP);


        BuildingIdentifier buildingIdentifier = getBuildingIdentifierFrom(json.getAsJsonObject().get(ApiConstants.MAP_BUILDING));
        if (buildingIdentifier != null) mapData.setBuildingIdentifier(buildingIdentifier);

        if (objName != null && !objName.isJsonNull())
            mapData.setName(objName.getAsString());

        if (objUuid != null && !objUuid.isJsonNull())
            mapData.setMapUUID(objUuid.getAsString());

        // The indoor map is parsed only when the building, the map geometry and the adjacency data
        // are all present. Name and UUID come back through the getters, so they are null when
        // their keys were missing. Both JSON parts reach the parser as serialized strings.
        if (buildingIdentifier != null && objMapData != null && !objMapData.isJsonNull() && objMapAdjacencyData != null && !objMapAdjacencyData.isJsonNull())
            mapData.setIndoorMap(
                    geoJsonParser.parseMap(
                            buildingIdentifier.getName(),
                            buildingIdentifier.getUUID(),
                            mapData.getName(),
                            mapData.getMapUUID(),
                            objMapData.toString(),
                            objMapAdjacencyData.toString()
                    )
            );

        // Unlike the map geometry, the path graph needs no building and is passed as a JsonObject.
        if (objPaths != null && !objPaths.isJsonNull())
            mapData.setGraphPath(geoJsonParser.parseGraphPath(objPaths.getAsJsonObject()));

        if (objTimestamp != null && !objTimestamp.isJsonNull())
            mapData.setTimestamp(objTimestamp.getAsString());

        return mapData;
    }

    /**
     * Returns null only when the element is absent or JSON null. Otherwise it returns an
     * identifier holding whichever of name, UUID and timestamp are present.
     */
    public BuildingIdentifier getBuildingIdentifierFrom(JsonElement json) {

        BuildingIdentifier buildingIdentifier = null;

        if (json != null && !json.isJsonNull()) {
            buildingIdentifier = new BuildingIdentifier();
            JsonElement objName = json.getAsJsonObject().get(ApiConstants.NAME);
            JsonElement objUuid = json.getAsJsonObject().get(ApiConstants.UUID);
            JsonElement objTimestamp = json.getAsJsonObject().get(ApiConstants.TIMESTAMP);

            if (objName != null && !objName.isJsonNull())
                buildingIdentifier.setName(objName.getAsString());

            if (objUuid != null && !objUuid.isJsonNull())
                buildingIdentifier.setUUID(objUuid.getAsString());

            if (objTimestamp != null && !objTimestamp.isJsonNull())
                buildingIdentifier.setTimestamp(objTimestamp.getAsString());
        }

        return buildingIdentifier;
    }
}
