package com.galrivo.android.map.download;

import com.google.gson.annotations.SerializedName;
import com.galrivo.java.map.reader.geojson.objects.GraphPath;
import com.galrivo.java.map.reader.geojson.objects.IndoorMap;

/**
 * Map data class that wraps needed information about map.
 * Provides convenience methods.
 */
public class MapData {
    /**
     * Internal Map UUID.
     */
    @SerializedName("uuid")
    protected String mapUUID;

    /**
     * Building identifier of a building on which this map is present.
     */
    protected BuildingIdentifier mBuildingIdentifier;

    /**
     * {@link GraphPath} that is present in this map.
     */
    protected GraphPath mGraphPath;

    /**
     * Map itself in parsed {@link IndoorMap} format.
     */
    protected IndoorMap mIndoorMap;

    /**
     * User-friendly Map name.
     */
    @SerializedName("name")
    protected String mName;

    /**
     * Last update timestamp of Map.
     */
    @SerializedName("updated_at")
    protected String mTimestamp;

    /**
     * Creates {@link MapData} from given data.
     * @param mapUUID ID of map.
     * @param buildingIdentifier ID of building object.
     * @param graphPath GraphPath of the map.
     * @param indoorMap IndoorMap of the map.
     * @param name Map's name
     * @param timestamp Last update timestamp of map.
     */
    public MapData(String mapUUID, BuildingIdentifier buildingIdentifier, GraphPath graphPath, IndoorMap indoorMap, String name, String timestamp) {
        // The given references are stored as they are, so the caller's GraphPath and IndoorMap
        // objects are shared with this MapData.
        this.mapUUID = mapUUID;
        // mBuildingIdentifier, mGraphPath and mIndoorMap carry no @SerializedName. Gson therefore
        // matches them under their field names, unless the Gson in use sets a naming policy.
        this.mBuildingIdentifier = buildingIdentifier;
        this.mGraphPath = graphPath;
        this.mIndoorMap = indoorMap;
        this.mName = name;
        this.mTimestamp = timestamp;
    }

    /**
     * Empty constructor, used for de-serialization.
     */
    public MapData() {
    }

    /**
     * Gets map UUID.
     * @return map UUID.
     */
    public String getMapUUID() {
        return mapUUID;
    }

    /**
     * Sets map UUID.
     * @param mapUUID Map UUID.
     */
    public void setMapUUID(String mapUUID) {
        this.mapUUID = mapUUID;
    }

    /**
     * Gets BuildingIdentifier.
     * @return BuildingIdentifier.
     */
    public BuildingIdentifier getBuildingIdentifier() {
        return mBuildingIdentifier;
    }

    /**
     * Sets BuildingIdentifier.
     * @param buildingIdentifier BuildingIdentifier.
     */
    public void setBuildingIdentifier(BuildingIdentifier buildingIdentifier) {
        this.mBuildingIdentifier = buildingIdentifier;
    }

    /**
     * Gets GraphPath.
     * @return GraphPath.
     */
    public GraphPath getGraphPath() {
        return mGraphPath;
    }

    /**
     * Sets GraphPath.
     * @param graphPath GraphPath.
     */
    public void setGraphPath(GraphPath graphPath) {
        this.mGraphPath = graphPath;
    }

    /**
     * Gets IndoorMap.
     * @return IndoorMap.
     */
    public IndoorMap getIndoorMap() {
        return mIndoorMap;
    }

    /**
     * Sets IndoorMap.
     * @param indoorMap IndoorMap.
     */
    public void setIndoorMap(IndoorMap indoorMap) {
        this.mIndoorMap = indoorMap;
    }

    /**
     * Gets map name.
     * @return Map name.
     */
    public String getName() {
        return mName;
    }

    /**
     * Sets map name.
     * @param name Map name.
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Gets Building UUID of building that this map belong to.
     * @return Building UUID, empty if no building identifier is set.
     */
    public String getBuildingUUID() {
        // Returns "" instead of null when no identifier is set, so callers can use the result
        // without a null check.
        return (mBuildingIdentifier == null) ? "" : mBuildingIdentifier.getUUID();
    }

    /**
     * Determines if graph path is set or not.
     * @return <code>TRUE</code> if graph path is set and has nodes, <code>FALSE</code> otherwise.
     */
    public boolean isGraphPathSet() {
        // A null path and a path with an empty node list both count as not set.
        return mGraphPath != null && !mGraphPath.getNodes().isEmpty();
    }

    /**
     * Gets timestamp of last update.
     * @return  Timestamp of last update.
     */
    public String getTimestamp() {
        return mTimestamp;
    }

    /**
     * Sets timestamp of last update.
     * @param timestamp Timestamp of last update.
     */
    public void setTimestamp(String timestamp) {
        this.mTimestamp = timestamp;
    }
}
