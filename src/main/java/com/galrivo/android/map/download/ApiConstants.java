/*
 * Holds the JSON key names used when reading building, map and icon responses, plus one shared
 * Gson instance that sends Building and MapData through their custom deserializers while other
 * types use Gson's reflection.
 */
package com.galrivo.android.map.download;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galrivo.java.map.reader.geojson.parser.MapGeoJSONParser;

public class ApiConstants {

    public static final String UUID = "uuid";
    public static final String NAME = "name";
    public static final String BUILDING_UUID = "building_uuid";
    public static final String MAP_UUID = "map_uuid";
    public static final String ICON_TOKEN = "token";
    /**
     * Same key as NAME; icons are read by Gson through the field annotations in Icon, buildings by
     * BuildingDeserializer.
     */
    public static final String ICON_NAME = "name";
    public static final String ICON_ORIGINAL_URL = "original";
    public static final String ICON_THUMB_URL = "thumb";
    public static final String BUILDING_CITY = "city";
    public static final String BUILDING_DESCRIPTION = "description";
    public static final String BUILDING_STREET = "street";
    public static final String BUILDING_MAPS = "maps";
    public static final String BUILDING_OUTLINE = "outline";
    public static final String MAP_BUILDING = "building";
    public static final String MAP_PATHS = "paths";
    public static final String MAP_INDOOR_MAP = "osm";
    public static final String OSM_PATHS = "osm_paths";
    public static final String TIMESTAMP = "updated_at";

    /**
     * serializeNulls writes null fields as JSON null and pretty printing indents output; both
     * affect only serialization. Each deserializer gets its own MapGeoJSONParser.
     */
    public static final Gson sGson = new GsonBuilder()
            .serializeNulls()
            .setPrettyPrinting()
            .registerTypeAdapter(Building.class, new BuildingDeserializer(new MapGeoJSONParser()))
            .registerTypeAdapter(MapData.class, new MapDataDeserializer(new MapGeoJSONParser()))
            .create();
}
