/*
 * Holds one map position as an ID, a latitude/longitude pair and the names and UUIDs of its map
 * and building, each of which can be changed through a setter. getPlaceKey joins the building and
 * map names into one key string.
 */
package com.galrivo.java.map.reader.utils;

public class PathPosition {

    private String mapName;
    private String mBuildingName;
    private long mID;
    private double mLatitude;
    private double mLongitude;
    private String mBuildingUUID;
    private String mapUUID;

    /**
     * The argument order differs from the field order: the map name and UUID come before the
     * building name and UUID, so swapped strings still compile.
     */
    public PathPosition(long ID, double latitude, double longitude, String mapName, String mapUUID, String buildingName, String buildingUUID) {
        mBuildingName = buildingName;
        mBuildingUUID = buildingUUID;
        this.mapName = mapName;
        this.mapUUID = mapUUID;
        mID = ID;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public long getID() {
        return mID;
    }

    public void setID(long ID) {
        mID = ID;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public String getBuildingName() {
        return mBuildingName;
    }

    public void setBuildingName(String buildingName) {
        mBuildingName = buildingName;
    }

    /**
     * Returns place key of PathPosition
     *
     * @return place key
     */
    public String getPlaceKey() {
        // Joins the two names with "@", so building "HQ" and map "Floor1" give "HQ@Floor1"; a null
        // name appears as the text "null", and the key changes after either setter runs.
        return mBuildingName + "@" + mapName;
    }

    public String getBuildingUUID() {
        return mBuildingUUID;
    }

    public void setBuildingUUID(String buildingUUID) {
        mBuildingUUID = buildingUUID;
    }

    public String getMapUUID() {
        return mapUUID;
    }

    public void setMapUUID(String mapUUID) {
        this.mapUUID = mapUUID;
    }
}
