package com.galrivo.java.map.reader.utils;

import com.galrivo.java.map.reader.geojson.objects.GraphPath;
import com.galrivo.java.map.reader.geojson.objects.IndoorMap;
import com.galrivo.java.map.reader.geojson.objects.IndoorObject;
import com.galrivo.java.map.reader.geojson.objects.Outline;
import com.galrivo.java.map.reader.geojson.objects.Path;
import com.galrivo.java.map.reader.geojson.parser.MapParser;
import com.galrivo.java.map.reader.model.Bounds;

import java.io.InputStream;
import java.util.List;

/**
 * Holds one parsed IndoorMap plus an optional GraphPath; every map getter checks that a map is
 * present and otherwise throws the checked MapDataHolderException.
 */
public class MapDataHolder {

    /**
     * One shared instance is thrown by most getters; since Java fills the stack trace at
     * construction, it points at class initialisation rather than the calling getter.
     */
    public static final MapDataHolderException MAP_DATA_HOLDER_EXCEPTION = new MapDataHolderException("Map has to be loaded first!");

    private MapParser mapParser;
    private IndoorMap mIndoorMap;
    private GraphPath mGraphPath;

    public MapDataHolder(MapParser mapParser) {
        this.mapParser = mapParser;
    }

    /**
     * mapParser must be assigned before loadData, which parses through it.
     */
    public MapDataHolder(MapParser mapParser, InputStream mapInputStream, InputStream osmPathDataStream) {
        this.mapParser = mapParser;
        loadData(mapInputStream, osmPathDataStream);
    }

    public MapDataHolder(MapParser mapParser, String mapInputString, String osmPathDataString) {
        this.mapParser = mapParser;
        loadData(mapInputString, osmPathDataString);
    }

    public boolean hasMapData() {
        // isMapLoaded is checked first so the && never dereferences a null map; an empty object
        // list also counts as no data.
        return isMapLoaded() && !mIndoorMap.getIndoorObjects().isEmpty();
    }

    /**
     * Parses data from given input stream's
     *
     * @param mapDataStream     - input stream with indoor map data
     * @param osmPathDataStream - input stream with OSM paths data
     */
    public void loadData(InputStream mapDataStream, InputStream osmPathDataStream) {
        // Replaces any previously loaded map; a graph path set earlier is kept.
        this.mIndoorMap = this.mapParser.parseMap(mapDataStream, osmPathDataStream);
    }

    /**
     * Parses data from given input string's
     *
     * @param mapStringData     - string with indoor map data
     * @param osmPathDataString - string with OSM paths data
     */
    public void loadData(String mapStringData, String osmPathDataString) {
        this.mIndoorMap = mapParser.parseMap(mapStringData, osmPathDataString);
    }

    /**
     * Sets indoor map
     *
     * @param indoorMap {@link IndoorMap}
     */
    public void loadData(IndoorMap indoorMap) {
        // Passing null returns the holder to the unloaded state, so the getters throw again.
        this.mIndoorMap = indoorMap;
    }

    /**
     * Returns maps bounds
     *
     * @return map bounds or throws {@link MapDataHolderException}
     */
    public Bounds getMapBounds() throws MapDataHolderException {
        // Throws a fresh exception carrying the same message as the shared one.
        if (!isMapLoaded()) throw new MapDataHolderException("Map has to be loaded first!");
        return mIndoorMap.getMapBounds();
    }

    /**
     * Returns maps outline
     *
     * @return map outline or throws {@link MapDataHolderException}
     */
    public Outline getMapOutline() throws MapDataHolderException {
        if (!isMapLoaded()) throw MAP_DATA_HOLDER_EXCEPTION;
        return mIndoorMap.getMapOutline();
    }

    /**
     * Sets map graph path
     *
     * @param graphPath graph path
     */
    public void setGraphPath(GraphPath graphPath) {
        // Independent of the map: there is no loaded check, and loadData never resets it.
        mGraphPath = graphPath;
    }

    /**
     * Returns map graph path
     *
     * @return map graph path or null
     */
    public GraphPath getGraphPath() {
        return mGraphPath;
    }

    /**
     * Returns maps name
     *
     * @return map name or throws {@link MapDataHolderException}
     */
    public String getMapName() throws MapDataHolderException {
        if (!isMapLoaded()) throw MAP_DATA_HOLDER_EXCEPTION;
        return mIndoorMap.getMapName();
    }

    /**
     * Return buildings name
     *
     * @return building name or throws {@link MapDataHolderException}
     */
    public String getBuildingName() throws MapDataHolderException {
        if (!isMapLoaded()) throw MAP_DATA_HOLDER_EXCEPTION;
        return mIndoorMap.getBuildingName();
    }

    /**
     * Returns list of map paths
     *
     * @return list of map paths or throws {@link MapDataHolderException}
     */
    public List<Path> getIndoorPaths() throws MapDataHolderException {
        if (!isMapLoaded()) throw MAP_DATA_HOLDER_EXCEPTION;
        return mIndoorMap.getIndoorPaths();
    }

    /**
     * Returns list of map indoor objects
     *
     * @return list of map indoor objects or throws {@link MapDataHolderException}
     */
    public List<IndoorObject> getIndoorObjects() throws MapDataHolderException {
        if (!isMapLoaded()) throw MAP_DATA_HOLDER_EXCEPTION;
        return mIndoorMap.getIndoorObjects();
    }

    /**
     * Returns matching positions
     *
     * @return matching positions or throws {@link MapDataHolderException}
     */
    public List<PathPosition> getMatchingPositions() throws MapDataHolderException {
        if (!isMapLoaded()) throw MAP_DATA_HOLDER_EXCEPTION;
        // No null check here, unlike containsMatchingPositions.
        return mIndoorMap.getMapPathPositions();
    }

    /**
     * Checks maps has matching positions
     *
     * @return true if map has {@link PathPosition} objects
     * or throws {@link MapDataHolderException}
     */
    public boolean containsMatchingPositions() throws MapDataHolderException {
        if (!isMapLoaded()) throw MAP_DATA_HOLDER_EXCEPTION;
        // Null and empty lists both yield false.
        return mIndoorMap.getMapPathPositions() != null && !mIndoorMap.getMapPathPositions().isEmpty();
    }

    /**
     * Returns maps Indoor Map data
     *
     * @return maps Indoor Map data
     */
    public IndoorMap getIndoorMap() throws MapDataHolderException {
        if (!isMapLoaded()) throw MAP_DATA_HOLDER_EXCEPTION;
        // Returns the held instance itself, so changes made through it affect this holder.
        return mIndoorMap;
    }

    public String getMapUUID() throws MapDataHolderException {
        if (!isMapLoaded()) throw MAP_DATA_HOLDER_EXCEPTION;
        return mIndoorMap.getMapUUID();
    }

    public String getBuildingUUID() throws MapDataHolderException {
        if (!isMapLoaded()) throw MAP_DATA_HOLDER_EXCEPTION;
        return mIndoorMap.getBuildingUUID();
    }

    private boolean isMapLoaded() {
        return this.mIndoorMap != null;
    }
}
