/*
 * Gathers everything known about one map: its indoor objects, possible user positions, walkable
 * paths, bounds, an optional outline polygon, and building and map names and identifiers. The two
 * constructors differ only in whether an outline is supplied; without one, the outline stays null
 * until setMapOutline is called. getMapBounds prefers the outline's bounds over the stored bounds,
 * so setting an outline changes the extent callers see. Lists are stored and returned by
 * reference, never copied, so callers share them.
 */
package com.galrivo.java.map.reader.geojson.objects;

import com.galrivo.java.map.reader.model.Bounds;
import com.galrivo.java.map.reader.utils.PathPosition;

import java.util.List;

/**
 * Class represents unique map, which contains @Path objects representing maps floor,
 * @{link PathPosition} objects representing possible user position and @link IndoorObject objects
 * which represents other objects.
 *
 */

public class IndoorMap {

    private List<IndoorObject> mIndoorObjects;
    private List<PathPosition> mapPathPositions;
    private List<Path> mIndoorPaths;

    private Outline mapOutline;
    private Bounds mapBounds;

    private String mapUUID;
    private String mBuildingUUID;
    private String mBuildingName;
    private String mapName;

    /**
     * Leaves mapOutline null, so getMapBounds returns the bounds passed here until an outline is
     * set.
     */
    public IndoorMap(List<IndoorObject> indoorObjects, List<PathPosition> mapPathPositions, List<Path> indoorPaths, Bounds mapBounds, String buildingName, String buildingUUID, String mapName, String mapUUID) {
        this.mIndoorObjects = indoorObjects;
        this.mapPathPositions = mapPathPositions;
        this.mIndoorPaths = indoorPaths;
        this.mapBounds = mapBounds;
        this.mBuildingName = buildingName;
        this.mBuildingUUID = buildingUUID;
        this.mapName = mapName;
        this.mapUUID = mapUUID;
    }

    /**
     * The mapBounds argument is still stored, but while the outline is non-null, getMapBounds
     * returns the outline's bounds instead.
     */
    public IndoorMap(Outline mapOutline, List<IndoorObject> indoorObjects, List<PathPosition> mapPathPositions, List<Path> indoorPaths, Bounds mapBounds, String buildingName, String buildingUUID, String mapName, String mapUUID) {
        this.mapOutline = mapOutline;
        this.mIndoorObjects = indoorObjects;
        this.mapPathPositions = mapPathPositions;
        this.mIndoorPaths = indoorPaths;
        this.mapBounds = mapBounds;
        this.mBuildingName = buildingName;
        this.mBuildingUUID = buildingUUID;
        this.mapName = mapName;
        this.mapUUID = mapUUID;
    }

    public List<Path> getIndoorPaths() {
        return mIndoorPaths;
    }

    /**
     * Prints the same seven fields that equals compares and leaves out both UUIDs.
     */
    @Override
    public String toString() {
        return "IndoorMap{" +
                "mapBounds=" + mapBounds +
                ", mIndoorPaths=" + mIndoorPaths +
                ", mapPathPositions=" + mapPathPositions +
                ", mBuildingName='" + mBuildingName + '\'' +
                ", mapName='" + mapName + '\'' +
                ", mIndoorObjects=" + mIndoorObjects +
                ", mapOutline=" + mapOutline +
                '}';
    }

    /**
     * Compares paths, positions, stored bounds, building name, map name, objects and outline, each
     * null-safely. The map and building UUIDs take no part, so two maps differing only in
     * identifiers are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IndoorMap indoorMap = (IndoorMap) o;

        if (mIndoorPaths != null ? !mIndoorPaths.equals(indoorMap.mIndoorPaths) : indoorMap.mIndoorPaths != null)
            return false;
        if (mapPathPositions != null ? !mapPathPositions.equals(indoorMap.mapPathPositions) : indoorMap.mapPathPositions != null)
            return false;
        if (mapBounds != null ? !mapBounds.equals(indoorMap.mapBounds) : indoorMap.mapBounds != null)
            return false;
        if (mBuildingName != null ? !mBuildingName.equals(indoorMap.mBuildingName) : indoorMap.mBuildingName != null)
            return false;
        if (mapName != null ? !mapName.equals(indoorMap.mapName) : indoorMap.mapName != null)
            return false;
        if (mIndoorObjects != null ? !mIndoorObjects.equals(indoorMap.mIndoorObjects) : indoorMap.mIndoorObjects != null)
            return false;
        return mapOutline != null ? mapOutline.equals(indoorMap.mapOutline) : indoorMap.mapOutline == null;

    }

    /**
     * Combines the same seven fields as equals, in the same order, so equal maps hash alike; a
     * null field contributes 0.
     */
    @Override
    public int hashCode() {
        int result = mIndoorPaths != null ? mIndoorPaths.hashCode() : 0;
        result = 31 * result + (mapPathPositions != null ? mapPathPositions.hashCode() : 0);
        result = 31 * result + (mapBounds != null ? mapBounds.hashCode() : 0);
        result = 31 * result + (mBuildingName != null ? mBuildingName.hashCode() : 0);
        result = 31 * result + (mapName != null ? mapName.hashCode() : 0);
        result = 31 * result + (mIndoorObjects != null ? mIndoorObjects.hashCode() : 0);
        result = 31 * result + (mapOutline != null ? mapOutline.hashCode() : 0);
        return result;
    }

    public List<IndoorObject> getIndoorObjects() {
        return mIndoorObjects;
    }

    public List<PathPosition> getMapPathPositions() {
        return mapPathPositions;
    }

    /**
     * Example: if the outline's shape spans latitudes 1 to 3, that box is returned even when the
     * constructor received different mapBounds; with a null outline, the stored mapBounds comes
     * back unchanged.
     */
    public Bounds getMapBounds() {
        return this.mapOutline != null ? this.mapOutline.getBounds() : this.mapBounds;
    }

    public String getBuildingName() {
        return mBuildingName;
    }

    public String getMapName() {
        return mapName;
    }

    public Outline getMapOutline() {
        return mapOutline;
    }

    /**
     * Passing null here makes getMapBounds fall back to the stored mapBounds again.
     */
    public void setMapOutline(Outline mapOutline) {
        this.mapOutline = mapOutline;
    }

    public String getMapUUID() {
        return mapUUID;
    }

    public void setMapUUID(String mapUUID) {
        this.mapUUID = mapUUID;
    }

    public String getBuildingUUID() {
        return mBuildingUUID;
    }

    public void setBuildingUUID(String buildingUUID) {
        this.mBuildingUUID = buildingUUID;
    }
}
