/*
 * A shape-based map object: it keeps its outline as a list of coordinates plus a bounding box,
 * either computed from the points or supplied by the caller. The four min/max scans feed
 * calculateBounds, and containsLocation tests only against that box, not against the polygon's
 * edges.
 */
package com.galrivo.java.map.reader.geojson.objects;

import com.galrivo.java.map.reader.model.Bounds;

import java.util.List;

public class IndoorPolygon extends IndoorObject {

    protected Bounds mBounds;
    protected List<Coordinates> mShapeCoordinates;

    public IndoorPolygon(String name, List<String> tags, String objectId, String objectSvgIconId, List<Coordinates> shapeCoordinates) {
        super(name, tags, objectId, objectSvgIconId);
        mShapeCoordinates = shapeCoordinates;
        // Must follow the assignment above, since calculateBounds reads mShapeCoordinates; a null
        // list throws NullPointerException here.
        mBounds = calculateBounds();
    }

    public IndoorPolygon(String name, List<String> tags, String objectId, String objectSvgIconId, List<Coordinates> shapeCoordinates, Bounds bounds) {
        super(name, tags, objectId, objectSvgIconId);
        mShapeCoordinates = shapeCoordinates;
        mBounds = bounds;
    }

    public double getMaxLatitude() {
        // Starts at -Double.MAX_VALUE because Double.MIN_VALUE is the smallest positive double and
        // would beat every negative latitude. With no points, the result stays -Double.MAX_VALUE.
        double maxLatitude = -Double.MAX_VALUE;

        for (Coordinates point : mShapeCoordinates) {
            if (point.getLatitude() > maxLatitude)
                maxLatitude = point.getLatitude();
        }

        return maxLatitude;
    }

    /**
     * Compares only shape coordinates and bounds, not the inherited name, tags, id or image id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IndoorPolygon that = (IndoorPolygon) o;

        return mShapeCoordinates.equals(that.mShapeCoordinates) && mBounds.equals(that.mBounds);

    }

    @Override
    public int hashCode() {
        int result = mShapeCoordinates.hashCode();
        result = 31 * result + mBounds.hashCode();
        return result;
    }

    public double getMinLatitude() {
        double minLatitude = Double.MAX_VALUE;

        for (Coordinates node : mShapeCoordinates) {
            if (node.getLatitude() < minLatitude)
                minLatitude = node.getLatitude();
        }

        return minLatitude;
    }

    public double getMaxLongitude() {
        double maxLongitude = -Double.MAX_VALUE;

        for (Coordinates node : mShapeCoordinates) {
            if (node.getLongitude() > maxLongitude)
                maxLongitude = node.getLongitude();
        }

        return maxLongitude;
    }

    public double getMinLongitude() {
        double minLongitude = Double.MAX_VALUE;

        for (Coordinates node : mShapeCoordinates) {
            if (node.getLongitude() < minLongitude)
                minLongitude = node.getLongitude();
        }

        return minLongitude;
    }

    /**
     * A point inside the box but outside the actual shape still returns true.
     */
    public boolean containsLocation(double latitude, double longitude) {
        return mBounds.contains(latitude, longitude);
    }

    public Bounds getBounds() {
        return mBounds;
    }

    public List<Coordinates> getCoordinates() {
        return mShapeCoordinates;
    }

    /**
     * Example: points (lat 1, lon 2) and (lat 3, lon 0) give Bounds(1, 0, 3, 2), passed as min
     * latitude, min longitude, max latitude, max longitude. An empty list leaves the minimums at
     * Double.MAX_VALUE and the maximums at -Double.MAX_VALUE.
     */
    private Bounds calculateBounds() {
        double maxLatitude = getMaxLatitude();
        double minLatitude = getMinLatitude();

        double maxLongitude = getMaxLongitude();
        double minLongitude = getMinLongitude();

        return new Bounds(minLatitude, minLongitude, maxLatitude, maxLongitude);
    }
}
