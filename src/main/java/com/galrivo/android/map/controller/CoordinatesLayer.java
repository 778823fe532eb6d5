/*
 * Converts between geographic coordinates and canvas pixels by linear interpolation across a
 * bounding box. The constructor and reloadCoordinatesLayer copy the box limits, compute its center
 * and derive a pixels-per-meter factor from the view size and the box's ground size;
 * setVectorScale then sizes the canvas from that factor. The four conversion methods read the
 * limits and the scaled canvas size, so their results follow the last reload and the last zoom
 * call. Pixel Y grows downward, so maximum latitude maps to pixel 0.
 */
package com.galrivo.android.map.controller;

import android.graphics.PointF;

import com.galrivo.android.common.utils.AndroidUtils;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;
import com.galrivo.java.map.reader.model.Bounds;

/**
 * Responsible for translating real world geo-coordinates into
 * pixel positions of the canvas level and back. It holds information
 * about the canvas and current map scale.
 */
public class CoordinatesLayer {

    private Bounds mapBounds;
    private double mapWidthInMeters;
    private double mapHeightInMeters;
    private double centerLatitude;
    private double centerLongitude;
    private double scaledWidthInPixels;
    private double scaledHeightInPixels;
    private double minLat;
    private double maxLat;
    private double minLon;
    private double maxLon;
    private int viewWidth;
    private int viewHeight;
    private double coreMapWidthInPixels;
    private double coreMapHeightInPixels;
    private double vectorScale;
    private double basePixelToMeterFactor;

    public CoordinatesLayer(Bounds bounds, int viewWidth, int viewHeight) {
        reloadCoordinatesLayer(bounds, viewWidth, viewHeight);
    }

    public double getBasePixelToMeterFactor() {
        return basePixelToMeterFactor;
    }

    /**
     * Equals the current vector scale, because the core width is that scale times the width in
     * meters.
     */
    public double getPixelToMeterScaleX() {
        return coreMapWidthInPixels / mapWidthInMeters;
    }

    public double getPixelToMeterScaleY() {
        return coreMapHeightInPixels / mapHeightInMeters;
    }

    public float getPixelX(final double targetLon) throws MapBoundsException {
        final double minOriginalScaleX = 0;
        final double maxOriginalScaleX = 0;
        // Padding is always zero because both bounds are 0, so the pixel range is 0 to
        // scaledWidthInPixels; the same holds in the other three conversions.
        final double padding = maxOriginalScaleX - minOriginalScaleX;
        final double minScaledX = padding;
        double maxScaledX = scaledWidthInPixels - padding;

        // Longitudes exactly on the box edge are accepted.
        if (targetLon < minLon || targetLon > maxLon) {
            throw new MapBoundsException("TargetLon cannot be out of map bounds");
        }
        // Example: with minLon 10, maxLon 12 and a scaled width of 1000, longitude 11 gives 0.5 *
        // 1000 = 500.
        return (float) ((targetLon - minLon) / (maxLon - minLon) * (maxScaledX - minScaledX) + minScaledX);
    }

    public float getPixelY(final double targetLat) throws MapBoundsException {
        final double minOriginalScaleY = 0;
        final double maxOriginalScaleY = 0;
        final double padding = maxOriginalScaleY - minOriginalScaleY;
        final double minScaledY = padding;
        double maxScaledY = scaledHeightInPixels - padding;

        if (targetLat < minLat || targetLat > maxLat) {
            throw new MapBoundsException("TargetLat cannot be out of map bounds");
        }
        // The latitude term is inverted: with minLat 40, maxLat 42 and a scaled height of 800,
        // latitude 41.5 gives 0.5 / 2 * 800 = 200, and minLat gives 800.
        return (float) ((maxLat - targetLat) / (maxLat - minLat) * (maxScaledY - minScaledY) + minScaledY);
    }

    public double getLongitude(float pixelX) {
        final double minOriginalScaleX = 0;
        final double maxOriginalScaleX = 0;
        final double padding = maxOriginalScaleX - minOriginalScaleX;
        final double minScaledX = padding;
        double maxScaledX = scaledWidthInPixels - padding;

        // Inverse of getPixelX, with no bounds check, so pixels outside the canvas extrapolate to
        // longitudes past the box.
        return (maxLon - minLon)
                * (pixelX - minScaledX)
                / (maxScaledX - minScaledX)
                + minLon;
    }

    public double getLatitude(float pixelY) {
        final double minOriginalScaleY = 0;
        final double maxOriginalScaleY = 0;
        final double padding = maxOriginalScaleY - minOriginalScaleY;
        final double minScaledY = padding;
        double maxScaledY = scaledHeightInPixels - padding;

        // Inverse of getPixelY: pixel 0 gives maxLat and the full scaled height gives minLat.
        return maxLat - (maxLat - minLat)
                * (pixelY - minScaledY) / (maxScaledY - minScaledY);
    }

    /**
     * Latitude comes first in the arguments, but it becomes the Y of the point. Either coordinate
     * outside the box throws.
     */
    public PointF getPixelsFromMercator(final double targetLat,
            final double targetLon) throws MapBoundsException {
        return new PointF(getPixelX(targetLon), getPixelY(targetLat));
    }

    public Bounds getMapBounds() {
        return mapBounds;
    }

    public double getCenterLatitude() {
        return centerLatitude;
    }

    public double getCenterLongitude() {
        return centerLongitude;
    }

    /**
     * Call this again when the bounds or view size change. It also resets any zoom to the base
     * factor, because computeBaseScale ends in setVectorScale.
     */
    public void reloadCoordinatesLayer(Bounds bounds, int viewWidth, int viewHeight) {
        mapBounds = bounds;
        minLat = bounds.getMinLat();
        minLon = bounds.getMinLon();
        maxLat = bounds.getMaxLat();
        maxLon = bounds.getMaxLon();
        centerLatitude = (minLat + maxLat) / 2;
        centerLongitude = (minLon + maxLon) / 2;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        computeBaseScale();
    }

    public double getMinLat() {
        return minLat;
    }

    public double getMaxLat() {
        return maxLat;
    }

    public double getMinLon() {
        return minLon;
    }

    public double getMaxLon() {
        return maxLon;
    }

    public double getCoreMapWidthInPixels() {
        return coreMapWidthInPixels;
    }

    public double getCoreMapHeightInPixels() {
        return coreMapHeightInPixels;
    }

    /**
     * Sets the scale to five times the base rather than multiplying the current scale, so repeated
     * calls do not compound.
     */
    public void increaseMapVectorScale() {
        setVectorScale(basePixelToMeterFactor * 5);
    }

    /**
     * Like the zoom-in method, this is relative to the base factor, so repeated calls leave the
     * scale at half the base.
     */
    public void decreaseMapVectorScale() {
        setVectorScale(basePixelToMeterFactor * 0.5);
    }

    /**
     * The scaled size always equals the core size, and the conversions read the scaled values.
     */
    private void setVectorScale(double scale) {
        vectorScale = scale;
        coreMapWidthInPixels = vectorScale * mapWidthInMeters;
        coreMapHeightInPixels = vectorScale * mapHeightInMeters;
        scaledWidthInPixels = coreMapWidthInPixels;
        scaledHeightInPixels = coreMapHeightInPixels;
    }

    private void computeBaseScale() {
        // Height is measured along the eastern meridian and width along the southern parallel.
        // Both are narrowed to float.
        mapHeightInMeters = (float) AndroidUtils.getDistanceInMeters(
                new Coordinates(minLat, maxLon),
                new Coordinates(maxLat, maxLon));
        mapWidthInMeters = (float) AndroidUtils.getDistanceInMeters(
                new Coordinates(minLat, minLon),
                new Coordinates(minLat, maxLon));
        // Fits the box to twice the shorter view side. Example: a 1080x1920 view and a 2000 m wide
        // box give 1080 * 2 / 2000 = 1.08 pixels per meter, which makes the canvas 2160 pixels
        // wide.
        if (viewWidth <= viewHeight) {
            basePixelToMeterFactor = viewWidth * 2 / mapWidthInMeters;
        } else {
            basePixelToMeterFactor = viewHeight * 2 / mapHeightInMeters;
        }
        setVectorScale(basePixelToMeterFactor);
    }
}
