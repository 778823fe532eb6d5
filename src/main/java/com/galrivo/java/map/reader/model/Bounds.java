/*
 * Keeps four doubles fixed at construction and answers inclusive containment tests. equals and
 * hashCode both work from all four values, so two boxes with the same corners are equal and hash
 * alike.
 */
package com.galrivo.java.map.reader.model;

/**
 * Immutable latitude/longitude bounding box, given as (minLat, minLon, maxLat, maxLon).
 */
public class Bounds {

    private final double mMinLat, mMinLon, mMaxLat, mMaxLon;

    /**
     * Arguments are neither checked nor reordered; if minLat exceeds maxLat, no latitude passes
     * contains, so callers must pass the minimums first.
     */
    public Bounds(double minLat, double minLon, double maxLat, double maxLon) {
        mMinLat = minLat;
        mMinLon = minLon;
        mMaxLat = maxLat;
        mMaxLon = maxLon;
    }

    /**
     * Points on the edges count as inside.
     */
    public boolean contains(double latitude, double longitude) {
        return latitude >= mMinLat && latitude <= mMaxLat && longitude >= mMinLon && longitude <= mMaxLon;
    }

    public double getMinLat() {
        return mMinLat;
    }

    public double getMinLon() {
        return mMinLon;
    }

    public double getMaxLat() {
        return mMaxLat;
    }

    public double getMaxLon() {
        return mMaxLon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Bounds that = (Bounds) o;
        // Double.compare rather than == makes NaN equal to NaN and 0.0 differ from -0.0, which
        // matches the hash that Arrays.hashCode builds from the same four values.
        return Double.compare(mMinLat, that.mMinLat) == 0 && Double.compare(mMinLon, that.mMinLon) == 0
                && Double.compare(mMaxLat, that.mMaxLat) == 0 && Double.compare(mMaxLon, that.mMaxLon) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new double[]{mMinLat, mMinLon, mMaxLat, mMaxLon});
    }

    @Override
    public String toString() {
        return "Bounds{" + mMinLat + ", " + mMinLon + ", " + mMaxLat + ", " + mMaxLon + '}';
    }
}
