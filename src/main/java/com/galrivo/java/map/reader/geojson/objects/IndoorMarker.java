/*
 * Adds a single coordinate position to the shared IndoorObject fields and extends equality,
 * hashing and printing to cover it.
 */
package com.galrivo.java.map.reader.geojson.objects;

import java.util.List;

/**
 * Class represents marker in the map such as WC, room etc.
 * Every marker has its coordinates to represent its position in map.
 *
 */

public class IndoorMarker extends IndoorObject {
    /**
     * May be null; equals and hashCode both handle that case.
     */
    private Coordinates mCoordinates;

    public IndoorMarker(String name, List<String> tags, String objectId, String objectSvgIconId, Coordinates markerCoordinates) {
        super(name, tags, objectId, objectSvgIconId);
        this.mCoordinates = markerCoordinates;
    }

    /**
     * Runs the class check and super.equals first, so name, tags, id and image id must already
     * match before the coordinates are compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        IndoorMarker that = (IndoorMarker) o;

        return !(mCoordinates != null ? !mCoordinates.equals(that.mCoordinates) : that.mCoordinates != null);

    }

    /**
     * Prints only the coordinates, not the inherited name, tags or ids.
     */
    @Override
    public String toString() {
        return "IndoorMarker{" +
                "mCoordinates=" + mCoordinates +
                '}';
    }

    /**
     * Starts from the inherited hash so it stays consistent with equals, which also checks the
     * inherited fields.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mCoordinates != null ? mCoordinates.hashCode() : 0);
        return result;
    }

    public Coordinates getCoordinates() {
        return mCoordinates;
    }
}
