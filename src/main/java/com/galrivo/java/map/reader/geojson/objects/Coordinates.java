/*
 * A mutable latitude/longitude pair used as the point type by markers, polygon shapes and graph
 * nodes, with equality and hashing by value.
 */
package com.galrivo.java.map.reader.geojson.objects;

public class Coordinates {

    /**
     * Both values are 0.0 after the no-argument constructor until the setters are called.
     */
    private double mLatitude, mLongitude;

    public Coordinates(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public Coordinates() {
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    /**
     * Folds each double's 64-bit pattern into 32 bits, latitude first, so the hash agrees with
     * equals. Double.compare and doubleToLongBits both treat NaN as equal to NaN and 0.0 as
     * different from -0.0.
     */
    @Override
    public int hashCode() {
        int result = 0;
        long temp;
        temp = Double.doubleToLongBits(mLatitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mLongitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Requires the exact same class, then compares latitude and longitude bit-consistently through
     * Double.compare.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Coordinates node = (Coordinates) o;

        if (Double.compare(node.mLatitude, mLatitude) != 0) return false;
        return Double.compare(node.mLongitude, mLongitude) == 0;

    }

    @Override
    public String toString() {
        return "Coordinates{" +
                "mLatitude=" + mLatitude +
                ", mLongitude=" + mLongitude;

    }
}
