package com.galrivo.java.map.reader.geojson.parser;

import com.galrivo.java.map.reader.geojson.objects.IndoorMap;

import java.io.InputStream;

/**
 * Common interface for parsers
 */
public interface MapParser {

    /**
     * Parse GeoJSON map with default building name and floor name
     * @return parsed indoor map
     */
    IndoorMap parseMap(InputStream mapDataStream, InputStream osmPathDataStream);

    /**
     * Parse GeoJSON map with default building name and floor name
     * @return parsed indoor map
     */
    IndoorMap parseMap(String mapDataString, String osmPathDataString);

    /**
     * Parse GeoJSON map with provided building name and floor name
     * @param buildingName name of the mapped building
     * @param facilityUUID unique fixed ID of the building the map is assigned to
     * @param level name of the floor the map is assigned to
     * @param mapUUID unique ID of the map
     * @return parsed indoor map
     */
    IndoorMap parseMap(String buildingName, String facilityUUID, String level, String mapUUID, InputStream mapDataStream, InputStream osmPathDataStream);

    /**
     * Parse GeoJSON map with provided building name and floor name
     * @param buildingName name of the mapped building
     * @param facilityUUID unique fixed ID of the building the map is assigned to
     * @param level name of the floor the map is assigned to
     * @param mapUUID unique ID of the map
     * @return parsed indoor map
     */
    IndoorMap parseMap(String buildingName, String facilityUUID, String level, String mapUUID, String mapDataString, String osmPathDataString);

}
