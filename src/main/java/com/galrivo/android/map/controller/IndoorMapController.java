package com.galrivo.android.map.controller;

import android.animation.AnimatorSet;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.galrivo.android.common.utils.AndroidUtils;
import com.galrivo.android.common.utils.Log;
import com.galrivo.android.map.utils.Constants;
import com.galrivo.android.map.utils.IMapOperationListener;
import com.galrivo.android.map.utils.MatrixOperator;
import com.galrivo.android.map.view.animation.RotateMapByAnimation;
import com.galrivo.android.map.view.animation.RotateMapToAnimation;
import com.galrivo.android.map.view.animation.ScaleMapByAnimation;
import com.galrivo.android.map.view.animation.ScaleMapToAnimation;
import com.galrivo.android.map.view.animation.TranslateMapByAnimation;
import com.galrivo.android.map.view.animation.TranslateMapToAnimation;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;
import com.galrivo.java.map.reader.model.Bounds;

import java.util.ArrayList;
import java.util.List;

/*
 * Class controlling building map translating physical coordinates to pixels and back to physical coordinates
 */
public class IndoorMapController {

    /**
     * Tag for the Log.e calls made when a MapBoundsException is caught and only logged.
     */
    private static final String logTag = AndroidUtils.getTag(IndoorMapController.class);

    /**
     * View size in pixels. Halved with 2.0F, so an odd width keeps the half pixel: a width of 641
     * gives a centre x of 320.5.
     */
    private int viewWidth;
    private int viewHeight;

    // matrix containing all transformations
    private Matrix mapCoordinatesMatrix = new Matrix();

    /**
     * Created on the first reload and reused by every later reload.
     */
    private CoordinatesLayer coordinatesLayer;

    /**
     * Zoom limits on the matrix scale of each axis. scaleMapBy and scaleMapTo clamp to them, for
     * example 5.0 means five times the base size.
     */
    private double maxZoom = Constants.MAX_ZOOM_DEFAULT; // 500%
    private double minZoom = Constants.MIN_ZOOM_DEFAULT; // 50%

    /**
     * A listener added twice is called twice per event. remove drops only its first occurrence.
     */
    private List<IMapOperationListener> mapOperationListeners = new ArrayList<>();

    /**
     * Scratch copy of the map matrix. The animate-to-north methods compute a target state here so
     * the live matrix is not touched; each such call overwrites it.
     */
    private Matrix tempMatrix = new Matrix(); // used in animations

    /**
     * The set of the latest animateMapToNorthPoint or animateMapToPointAtAzimuth call; each call
     * stops it and starts a new one. Other animations start their own animators outside it.
     */
    private AnimatorSet animatorSet = new AnimatorSet();

    /**
     * Uses a 640x1280 view size until reload is called with the real view size.
     */
    public IndoorMapController(Bounds bounds) {
        this.reload(bounds, Constants.INIT_MAP_VIEW_WIDTH, Constants.INIT_MAP_VIEW_HEIGHT);
    }

    public IndoorMapController(Bounds bounds, int viewWidth, int viewHeight) {
        this.reload(bounds, viewWidth, viewHeight);
    }

    /**
     * reloads map with new data from new building map
     *
     * @param bounds
     * @param viewWidth
     * @param viewHeight
     */
    public void reload(Bounds bounds, int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        // A new layer is built only once; later calls reload the existing one in place.
        if (this.coordinatesLayer == null)
            this.coordinatesLayer = new CoordinatesLayer(bounds, viewWidth, viewHeight);
        else
            this.coordinatesLayer.reloadCoordinatesLayer(bounds, viewWidth, viewHeight);

        this.mapCoordinatesMatrix.reset();

        // Zoom must come before centring, because centerMap derives its shift from the
        // already-scaled matrix.
        this.zoomMapToFit(viewWidth, viewHeight);

        this.centerMap();
    }

    /*
     *  Adds map operation listener which will all callbacks when user perform any gesture
     *
     *  @param mapOperationListener - implementation of map operation listener
     */
    public void addMapOperationListener(IMapOperationListener mapOperationListener) {
        mapOperationListeners.add(mapOperationListener);
    }

    /*
     *  Remove map operation listener which will all callbacks when user perform any gesture
     *
     *  @param mapOperationListener - implementation of map operation listener
     */
    public void removeMapOperationListener(IMapOperationListener mapOperationListener) {
        mapOperationListeners.remove(mapOperationListener);
    }

    /*
     * Calls all map operation listeners onMapScaled method with current pixel scales
     */
    public void callMapScaled() {
        // Listeners run in the order they were added. They receive values read after the matrix
        // has changed.
        for (int i = 0; i < mapOperationListeners.size(); i++) {
            mapOperationListeners.get(i).onMapScaled(getPixelScaleX(), getPixelScaleY());
        }
    }

    /*
     * Calls all map operation listeners onMapScrolled method with current pixel translation
     */
    public void callMapScrolled() {
        for (int i = 0; i < mapOperationListeners.size(); i++) {
            mapOperationListeners.get(i).onMapScrolled(getPixelTranslationX(), getPixelTranslationY());
        }
    }

    /*
     * Calls all map operation listeners onMapRotated method with current rotation angle
     */
    public void callMapRotated() {
        for (int i = 0; i < mapOperationListeners.size(); i++) {
            mapOperationListeners.get(i).onMapRotated(getMatrixRotationAngle());
        }
    }

    /*
     * @return map displaying matrix
     */
    public Matrix getMapCoordinatesMatrix() {
        // Returns the live matrix itself. Changes made through it skip the zoom clamp and the
        // listener callbacks.
        return this.mapCoordinatesMatrix;
    }

    /*
     * @return map Bounds
     */
    public Bounds getMapBounds() {
        return coordinatesLayer.getMapBounds();
    }

    /*
     * Rotate map by specific degree around specific point
     *
     * @param degree - value in degree
     * @param pivotX - x pixels displaying
     * @param pivotY - y pixels displaying
     */
    public void rotateMapByDegrees(float degree, float pivotX, float pivotY) {
        // The pivot is in displayed pixels. Listeners are notified after the rotation is applied.
        MatrixOperator.rotateMatrixByDegrees(this.mapCoordinatesMatrix, degree, pivotX, pivotY);
        callMapRotated();
    }

    /*
     * Rotate map by specific degree around center map point
     *
     * @param degree - value in degree
     */
    public void rotateMapByDegrees(float degree) {

        // The view centre, converted by mapPointsToMapCoordinates, becomes the pivot.
        PointF center = mapPointsToMapCoordinates(viewWidth / 2.0F, viewHeight / 2.0F);

        MatrixOperator.rotateMatrixByDegrees(this.mapCoordinatesMatrix, degree, center.x, center.y);
        callMapRotated();
    }

    /*
     * Rotate map to specific degree around specific point
     *
     * @param degree - value in degree
     * @param pivotX - x pixels displaying
     * @param pivotY - y pixels displaying
     */
    public void rotateMapToDegrees(float degree, float pivotX, float pivotY) {
        // The step is the current angle minus the target. For example, current 30 and target 90
        // give a step of -60.
        MatrixOperator.rotateMatrixByDegrees(this.mapCoordinatesMatrix, (float) (getMatrixRotationAngle() - degree), pivotX, pivotY);
        callMapRotated();
    }

    /**
     * Rotate map to specific degree around specific mercator point
     *
     * @param degree
     * @param latitude
     * @param longitude
     */
    public void rotateMapToDegreesWithMercatorPivot(float degree, double latitude, double longitude) throws MapBoundsException {
        // Throws before any change if the point cannot be converted, leaving the matrix as it was.
        // The converted point is passed through the matrix to get the pivot.
        PointF mercator = translateMercatorToPixels(latitude, longitude);
        PointF center = mapPointsToMatrixCoordinates(mercator.x, mercator.y);
        rotateMapToDegrees(degree, center.x, center.y);
    }

    /*
     * Rotate map to specific degree around center map point
     *
     * @param degree - value in degree
     */
    public void rotateMapToDegrees(float degree) {

        PointF center = mapPointsToMapCoordinates(viewWidth / 2.0F, viewHeight / 2.0F);

        MatrixOperator.rotateMatrixByDegrees(this.mapCoordinatesMatrix, (float) (getMatrixRotationAngle() - degree), center.x, center.y);
        callMapRotated();
    }

    /*
     * Translating map X by meters is not implemented; this method does nothing
     *
     * @param xMeters - value in meters
     */
    public void translateMapXByMeters(double xMeters) {
    }

    /*
     * Translating map Y by meters is not implemented; this method does nothing
     *
     * @param yMeters - value in meters
     */
    public void translateMapYByMeters(double yMeters) {
    }

    /*
     * Translate map X by specific value
     *
     * @param xDiff - value in pixels displayed
     */
    public void translateMapByX(double xDiff) {
        // The double is narrowed to float. Y is left unchanged.
        translateMapBy((float) xDiff, 0);
    }

    /*
     * Translate map Y by specific value
     *
     * @param yDiff - value in pixels displayed
     */
    public void translateMapByY(double yDiff) {
        translateMapBy(0, (float) yDiff);
    }

    /*
     * Translate map X and Y by specific value
     *
     * @param xDiff - value in pixels displayed
     * @param yDiff - value in pixels displayed
     */
    public void translateMapBy(float xDiff, float yDiff) {
        // A relative shift in displayed pixels, applied directly to the map matrix.
        MatrixOperator.translateMatrixBy(this.mapCoordinatesMatrix, xDiff, yDiff);

        callMapScrolled();
    }

    /*
     * Translate map to specific X value
     *
     * @param x - value in pixels displayed
     */
    public void translateMapToX(double x) {
        translateMapTo(x, getPixelTranslationY());
    }

    /*
     * Translate map to specific Y value
     *
     * @param y - value in pixels displayed
     */
    public void translateMapToY(double y) {
        translateMapTo(getPixelTranslationX(), y);
    }

    /*
     * Translate map to specific X and Y value
     *
     * @param x - value in pixels displayed
     * @param y - value in pixels displayed
     */
    public void translateMapTo(double x, double y) {
        // The shift is the target minus the current translation. For example, a current x of 100
        // and a target of 250 shift by 150.
        double currentX = getPixelTranslationX();
        double currentY = getPixelTranslationY();
        MatrixOperator.translateMatrixBy(this.mapCoordinatesMatrix, (float) (x - currentX), (float) (y - currentY));
        callMapScrolled();
    }

    /*
     * Scale X by specific scale factor displayed
     *
     * @param xScaleFactor - factor scaling
     * @param pivotX - x pixels displaying
     * @param pivotY - y pixels displaying
     */
    public void scaleMapByX(double xScaleFactor, float pivotX, float pivotY) {
        // The factor 1 keeps Y as it is. scaleMapBy can still change it if the current Y scale
        // lies outside [minZoom, maxZoom].
        scaleMapBy(xScaleFactor, 1, pivotX, pivotY);
    }

    /*
     * Scale Y by specific scale factor displayed
     *
     * @param yScaleFactor - factor scaling
     * @param pivotX - x pixels displaying
     * @param pivotY - y pixels displaying
     */
    public void scaleMapByY(double yScaleFactor, float pivotX, float pivotY) {
        scaleMapBy(1, yScaleFactor, pivotX, pivotY);
    }

    /*
     * Scale X by specific scale factor by center point
     *
     * @param xScaleFactor - factor scaling
     */
    public void scaleMapByX(double xScaleFactor) {
        PointF center = mapPointsToMapCoordinates(viewWidth / 2.0F, viewHeight / 2.0F);
        scaleMapBy(xScaleFactor, 1, center.x, center.y);
    }

    /*
     * Scale Y by specific scale factor by center point
     *
     * @param yScaleFactor - factor scaling
     */
    public void scaleMapByY(double yScaleFactor) {
        PointF center = mapPointsToMapCoordinates(viewWidth / 2.0F, viewHeight / 2.0F);
        scaleMapBy(1, yScaleFactor, center.x, center.y);
    }

    /*
     * Scale X and Y by specific scale factor around given pivot point
     *
     * @param xScaleFactor - factor scaling
     * @param yScaleFactor - factor scaling
     * @param pivotX - x pixels displaying
     * @param pivotY - y pixels displaying
     */
    public void scaleMapBy(double xScaleFactor, double yScaleFactor, float pivotX, float pivotY) {
        // check if we're not too close and not too far away
        if (getPixelScaleX() * xScaleFactor > maxZoom)
            xScaleFactor = maxZoom / getPixelScaleX();
        else if (getPixelScaleX() * xScaleFactor < minZoom)
            xScaleFactor = minZoom / getPixelScaleX();

        // Y is clamped independently of X, so the two factors can end up different.
        if (getPixelScaleY() * yScaleFactor > maxZoom)
            yScaleFactor = maxZoom / getPixelScaleY();
        else if (getPixelScaleY() * yScaleFactor < minZoom)
            yScaleFactor = minZoom / getPixelScaleY();

        // The factors are clamped so that the resulting scale stays within limits. For example, a
        // current scale of 4 with a factor of 2 would give 8, so the factor becomes 5/4 = 1.25. A
        // current scale of 0.6 with a factor of 0.5 would give 0.3, so the factor becomes 0.5/0.6
        // ≈ 0.83.
        MatrixOperator.scaleMatrixBy(this.mapCoordinatesMatrix, (float) xScaleFactor, (float) yScaleFactor, pivotX, pivotY);
        callMapScaled();
    }

    /*
     * Scale X and Y by specific scale factor by center point
     * @param scaleFactor - factor scaling
     */
    public void scaleMapBy(double scaleFactor) {
        // One factor is applied to both axes, which keeps the aspect ratio. It is checked against
        // X and then against Y, and the Y check can override the X result. For example, with
        // scales X 1 and Y 4 and a factor of 2, X allows 2 but Y caps it at 1.25.
        PointF center = mapPointsToMapCoordinates(viewWidth / 2.0F, viewHeight / 2.0F);

        // check if we're not too close and not too far away
        if (getPixelScaleX() * scaleFactor > maxZoom)
            scaleFactor = maxZoom / getPixelScaleX();
        else if (getPixelScaleX() * scaleFactor < minZoom)
            scaleFactor = minZoom / getPixelScaleX();

        if (getPixelScaleY() * scaleFactor > maxZoom)
            scaleFactor = maxZoom / getPixelScaleY();
        else if (getPixelScaleY() * scaleFactor < minZoom)
            scaleFactor = minZoom / getPixelScaleY();

        // The pivot is the converted view centre computed before clamping.
        MatrixOperator.scaleMatrixBy(this.mapCoordinatesMatrix, (float) scaleFactor, (float) scaleFactor, center.x, center.y);
        callMapScaled();
    }

    /*
     * Scale X to specific X scale factor
     * @param xScale - factor scaling
     */
    public void scaleMapToX(double xScale) {
        // Keeps the current Y scale as the Y target.
        scaleMapTo(xScale, getPixelScaleY());
    }

    /*
     * Scale X to specific X scale factor by specific displayed point
     * @param xScale - factor scaling
     * @param pivotX - x pixels displaying
     * @param pivotY - y pixels displaying
     */
    public void scaleMapToX(double xScale, float pivotX, float pivotY) {
        scaleMapTo(xScale, getPixelScaleY(), pivotX, pivotY);
    }

    /*
     * Scale Y to specific Y scale factor by specific displayed point
     * @param yScale - factor scaling
     * @param pivotX - x pixels displaying
     * @param pivotY - y pixels displaying
     */
    public void scaleMapToY(float yScale, float pivotX, float pivotY) {
        scaleMapTo(getPixelScaleX(), yScale, pivotX, pivotY);
    }

    /*
     * Scale Y to specific Y scale factor
     * @param yScale - factor scaling
     */
    public void scaleMapToY(float yScale) {
        scaleMapTo(getPixelScaleX(), yScale);
    }

    /*
     * Scale X and Y to specific scale factors
     * @param xScale
     * @param yScale
     */
    public void scaleMapTo(double xScale, double yScale) {
        // The pivot is the converted view centre.
        PointF center = mapPointsToMapCoordinates(viewWidth / 2.0F, viewHeight / 2.0F);

        // Targets are clamped into [minZoom, maxZoom], for example 10 becomes 5.
        xScale = Math.max(minZoom, Math.min(maxZoom, xScale));
        yScale = Math.max(minZoom, Math.min(maxZoom, yScale));

        double scaleX = getPixelScaleX();
        double scaleY = getPixelScaleY();

        // The absolute target becomes a relative factor. For example, a current scale of 2 and a
        // target of 3 give 1.5.
        MatrixOperator.scaleMatrixBy(this.mapCoordinatesMatrix, (float) (xScale / scaleX), (float) (yScale / scaleY), center.x, center.y);
        callMapScaled();
    }

    /*
     * Scale X and Y to specific scale factors by specific point displayed
     * @param xScale - factor scaling
     * @param yScale - factor scaling
     * @param pivotX - x pixels displaying
     * @param pivotY - y pixels displaying
     */
    public void scaleMapTo(double xScale, double yScale, float pivotX, float pivotY) {
        // Same clamp as the centre-pivot overload; here the pivot comes from the caller.
        xScale = Math.max(minZoom, Math.min(maxZoom, xScale));
        yScale = Math.max(minZoom, Math.min(maxZoom, yScale));

        double scaleX = getPixelScaleX();
        double scaleY = getPixelScaleY();

        MatrixOperator.scaleMatrixBy(this.mapCoordinatesMatrix, (float) (xScale / scaleX), (float) (yScale / scaleY), pivotX, pivotY);
        callMapScaled();
    }

    /*
     * @return current X scale displayed
     */
    public double getPixelScaleX() {
        return MatrixOperator.getMatrixScaleX(this.mapCoordinatesMatrix);
    }

    /*
     * @return current Y scale displayed
     */
    public double getPixelScaleY() {
        return MatrixOperator.getMatrixScaleY(this.mapCoordinatesMatrix);
    }

    /*
     * @return current X translation in pixels
     */
    public double getPixelTranslationX() {
        return MatrixOperator.getMatrixTranslationX(this.mapCoordinatesMatrix);
    }

    /*
     * @return current Y translation in pixels
     */
    public double getPixelTranslationY() {
        return MatrixOperator.getMatrixTranslationY(this.mapCoordinatesMatrix);
    }

    public double getMatrixRotationAngle() {
        return MatrixOperator.getMatrixRotationAngle(this.mapCoordinatesMatrix);
    }

    /**
     * Maps negative angles into the positive range, for example -90 becomes 270. Non-negative
     * angles are returned unchanged.
     */
    public double getMapRotationAngle() {
        double angle = getMatrixRotationAngle();
        if (angle < 0)
            angle = 360 + angle;

        return angle;
    }

    /*
     * @return current skew Y
     */
    public double getSkewY() {
        return MatrixOperator.getMatrixSkewY(this.mapCoordinatesMatrix);
    }

    /*
     * @return current skew X
     */
    public double getSkewX() {
        return MatrixOperator.getMatrixSkewX(this.mapCoordinatesMatrix);
    }

    /*
     * translate a point on screen to mercator world coordinates
     * @param pixelPoint - point on the screen
     */
    public Coordinates translatePixelPointToMercator(PointF pixelPoint) {
        // The screen point is converted first. Its y then yields the latitude and its x the
        // longitude.
        PointF displayPoint = mapPointsToMapCoordinates(pixelPoint.x, pixelPoint.y);
        return new Coordinates(this.coordinatesLayer.getLatitude(displayPoint.y), this.coordinatesLayer.getLongitude(displayPoint.x));
    }

    /*
     * translate mercator point to map coordinates
     * @param latitude
     * @param longitude
     *
     * @exception MapBoundsException - thrown when trying to translate pixel point outside of given map area
     */
    public PointF translateMercatorToMapPixels(double latitude, double longitude) throws MapBoundsException {
        // The argument order is swapped: X comes from longitude and Y from latitude. The layer's
        // pixel point is then mapped through the map matrix by mapPointsToMatrixCoordinates.
        return mapPointsToMatrixCoordinates(this.coordinatesLayer.getPixelX(longitude), this.coordinatesLayer.getPixelY(latitude));
    }

    /*
     * Translate mercator point to pixel point displayed
     * @param latitude
     * @param longitude
     *
     * @exception MapBoundsException - thrown when trying to translate pixel point outside of given map area
     */
    public PointF translateMercatorToPixels(double latitude, double longitude) throws MapBoundsException {
        // Returns the layer's base pixels with no matrix applied. Use mapPointsToMatrixCoordinates
        // to get the displayed position.
        return new PointF(this.coordinatesLayer.getPixelX(longitude), this.coordinatesLayer.getPixelY(latitude));
    }

    /*
     * @return 0, 0 map displayed position
     */
    public PointF getOriginInPixels() {
        // The origin is the corner at maximum latitude and minimum longitude. On failure it is
        // logged and (0, 0) is returned instead of throwing.
        double originLatitude = this.coordinatesLayer.getMaxLat();
        double originLongitude = this.coordinatesLayer.getMinLon();

        PointF originPixel;
        try {
            originPixel = translateMercatorToPixels(originLatitude, originLongitude);
        } catch (MapBoundsException e) {
            Log.e(logTag, "Map bounds Exception while counting origin in Pixels");
            originPixel = new PointF(0, 0);
        }

        return originPixel;
    }

    /*
     * Zoom map to fit the building map into visible area of given width and height
     * @param viewWidth - width of containing area
     * @param viewHeight - height of containing area
     */
    public void zoomMapToFit(int viewWidth, int viewHeight) {
        // The ratio uses the currently scaled map size, so it matches the view only when the
        // matrix scale is 1, as right after the reset in reload. For example, a view 1000x1280
        // with a core map 2000x1000 gives min(0.5, 1.28) = 0.5. The result is then clamped by
        // scaleMapTo.
        double scaleX = viewWidth / getMapWidthInPixels();
        double scaleY = viewHeight / getMapHeightInPixels();
        double scale = Math.min(scaleX, scaleY);
        scaleMapTo(scale, scale);
    }

    /*
     * @return current pixel to meter scale
     */
    public double getPixelToMeterScale() {
        return this.coordinatesLayer.getPixelToMeterScaleX();
    }

    /*
     * @return correct pixel to meter scale without involvement of current pixel scale
     */
    public double getBasePixelToMeterScale() {
        return this.coordinatesLayer.getBasePixelToMeterFactor();
    }

    /*
     * @return map width in pixels with applied scale factors
     */
    public double getMapWidthInPixels() {
        // Core width times the current X scale, for example 2000 * 0.5 = 1000.
        return this.coordinatesLayer.getCoreMapWidthInPixels() * getPixelScaleX();
    }

    /*
     * @return map height in pixels
     */
    public double getMapHeightInPixels() {
        return this.coordinatesLayer.getCoreMapHeightInPixels() * getPixelScaleY();
    }

    /*
     * @return center point of displaying area in mercator coordinates
     */
    public Coordinates getCenterPointMercator() {
        return translatePixelPointToMercator(new PointF(viewWidth / 2.0F, viewHeight / 2.0F));
    }

    /*
     * @return center point of displaying area in pixel coordinates
     */
    public PointF getCenterMapPoint() {
        return mapPointsToMapCoordinates(viewWidth / 2.0F, viewHeight / 2.0F);
    }

    /*
     * Converts X and Y displaying position into matrix coordinates
     * @param x - map relative position
     * @param y - map relative position
     * @return transformed (x, y) point
     */
    public PointF mapPointsToMapCoordinates(float x, float y) {
        return MatrixOperator.mapPointsToMatrixCoordinates(this.mapCoordinatesMatrix, x, y);
    }

    /*
     * Maps the (x, y) point through the map matrix
     * @param x - map relative position
     * @param y - map relative position
     * @return transformed (x, y) point
     */
    public PointF mapPointsToMatrixCoordinates(float x, float y) {
        // Matrix.mapPoints rewrites the array in place. The result is the point as drawn through
        // the current map matrix.
        float[] points = {x, y};
        this.mapCoordinatesMatrix.mapPoints(points);
        return new PointF(points[0], points[1]);
    }

    /*
     * Centers map to north in map
     */
    public void centerMapToNorth() {
        // If the centre cannot be converted, this only logs. The failure happens before any
        // rotation or shift, so the map is unchanged.
        try {
            double centerLatitude = this.coordinatesLayer.getCenterLatitude();
            double centerLongitude = this.coordinatesLayer.getCenterLongitude();

            centerMapToNorthAt(centerLatitude, centerLongitude);
        } catch (MapBoundsException e) {
            Log.e(logTag, "Map bounds Exception while centering map to north center");
        }
    }

    /*
     * Centers map in displaying view
     */
    public void centerMap() {
        // Same as above: the failure is logged and the map is left as it was.
        try {
            double centerLatitude = this.coordinatesLayer.getCenterLatitude();
            double centerLongitude = this.coordinatesLayer.getCenterLongitude();

            centerMapAt(centerLatitude, centerLongitude);
        } catch (MapBoundsException e) {
            Log.e(logTag, "Map bounds Exception while centering map.");
        }
    }

    /*
     * Centers map displaying at specific mercator point
     * @param latitude
     * @param longitude
     */
    public void centerMapAt(double latitude, double longitude) throws MapBoundsException {
        // Shifts the map so the point lands on the view centre. For example, with a view of
        // 1080x1920 (centre 540, 960) and the point drawn at (300, 1000), the shift is (240, -40).
        PointF value = translateMercatorToPixels(latitude, longitude);
        PointF pointCenterDisplay = mapPointsToMatrixCoordinates(value.x, value.y);
        float differenceX = (viewWidth / 2.0F) - pointCenterDisplay.x;
        float differenceY = (viewHeight / 2.0F) - pointCenterDisplay.y;
        translateMapBy(differenceX, differenceY);
    }

    /*
     * Centers map displaying at specific mercator point oriented to north
     * @param latitude
     * @param longitude
     */
    public void centerMapToNorthAt(double latitude, double longitude) throws MapBoundsException {
        // The conversion comes first, so a MapBoundsException leaves the map unrotated.
        PointF value = translateMercatorToPixels(latitude, longitude);

        // Rotation must come before the translation and measurement below, because they read the
        // matrix after the angle change.
        rotateMapToDegrees(0);
        translateMapTo(value.x, value.y);

        // The distance between the point found at the view centre and the target, multiplied by
        // the current scale to get displayed pixels.
        PointF pointCenterMap = mapPointsToMapCoordinates(viewWidth / 2.0F, viewHeight / 2.0F);
        float differenceX = (float) ((pointCenterMap.x - value.x) * getPixelScaleX());
        float differenceY = (float) ((pointCenterMap.y - value.y) * getPixelScaleY());

        translateMapBy(differenceX, differenceY);
    }

    /*
     * Centers map displaying at specific mercator point oriented to north with animation
     */
    public void animateMapToNorthCenter() {
        try {
            double centerLatitude = this.coordinatesLayer.getCenterLatitude();
            double centerLongitude = this.coordinatesLayer.getCenterLongitude();

            animateMapToNorthPoint(centerLatitude, centerLongitude);
        } catch (MapBoundsException e) {
            Log.e(logTag, "Map bounds Exception while animating map to north center");
        }
    }

    public void animateMapToCenter() {
        try {
            double centerLatitude = this.coordinatesLayer.getCenterLatitude();
            double centerLongitude = this.coordinatesLayer.getCenterLongitude();

            animateMapToPoint(centerLatitude, centerLongitude);
        } catch (MapBoundsException e) {
            Log.e(logTag, "Map bounds Exception while animating map to center");
        }
    }

    /*
     * Animate map to north
     *
     * @param latitude
     * @param longitude
     */
    public void animateMapToNorthPoint(double latitude, double longitude) throws MapBoundsException {
        // Throws before anything is copied or started.
        PointF mercator = translateMercatorToPixels(latitude, longitude);

        // The target is computed on a copy so the live matrix keeps changing only through the
        // animators.
        tempMatrix.set(this.mapCoordinatesMatrix);

        PointF centerMap = MatrixOperator.mapPointsToMatrixCoordinates(tempMatrix, viewWidth / 2.0F, viewHeight / 2.0F);
        // Target angle 0, so the step on the copy is the current angle itself.
        double dRotate = MatrixOperator.getMatrixRotationAngle(tempMatrix) - 0;
        MatrixOperator.rotateMatrixByDegrees(tempMatrix, (float) dRotate, centerMap.x, centerMap.y);

        double currentTranslationX = MatrixOperator.getMatrixTranslationX(tempMatrix);
        double currentTranslationY = MatrixOperator.getMatrixTranslationY(tempMatrix);

        float dTranslateX = (float) (mercator.x - currentTranslationX);
        float dTranslateY = (float) (mercator.y - currentTranslationY);

        MatrixOperator.translateMatrixBy(tempMatrix, dTranslateX, dTranslateY);

        PointF newCenterMap = MatrixOperator.mapPointsToMatrixCoordinates(tempMatrix, viewWidth / 2.0F, viewHeight / 2.0F);

        // The correction, in displayed pixels, that brings the target point to the view centre on
        // the rotated copy.
        float differenceX = (float) ((newCenterMap.x - mercator.x) * MatrixOperator.getMatrixScaleX(tempMatrix));
        float differenceY = (float) ((newCenterMap.y - mercator.y) * MatrixOperator.getMatrixScaleY(tempMatrix));

        // Rotates from the current angle to 0.
        RotateMapToAnimation rotation = new RotateMapToAnimation(this, (float) getMatrixRotationAngle(), 0);

        // Start values are read from the live matrix; end values come from the copy.
        TranslateMapToAnimation translate = new TranslateMapToAnimation(this,
                (float) getPixelTranslationX(), mercator.x + differenceX,
                (float) getPixelTranslationY(), mercator.y + differenceY);

        // Rotation and translation run together in a new set; the previous one is stopped.
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(rotation.getAnimator(), translate.getAnimator());
        animatorSet.start();
    }

    /**
     * Runs the same steps as animateMapToNorthPoint, including rotation to 0 and a new animator
     * set.
     */
    public void animateMapToPointAtAzimuth(double latitude, double longitude) throws MapBoundsException {
        PointF mercator = translateMercatorToPixels(latitude, longitude);

        tempMatrix.set(this.mapCoordinatesMatrix);

        PointF centerMap = MatrixOperator.mapPointsToMatrixCoordinates(tempMatrix, viewWidth / 2.0F, viewHeight / 2.0F);
        double dRotate = MatrixOperator.getMatrixRotationAngle(tempMatrix) - 0;
        MatrixOperator.rotateMatrixByDegrees(tempMatrix, (float) dRotate, centerMap.x, centerMap.y);

        double currentTranslationX = MatrixOperator.getMatrixTranslationX(tempMatrix);
        double currentTranslationY = MatrixOperator.getMatrixTranslationY(tempMatrix);

        float dTranslateX = (float) (mercator.x - currentTranslationX);
        float dTranslateY = (float) (mercator.y - currentTranslationY);

        MatrixOperator.translateMatrixBy(tempMatrix, dTranslateX, dTranslateY);

        PointF newCenterMap = MatrixOperator.mapPointsToMatrixCoordinates(tempMatrix, viewWidth / 2.0F, viewHeight / 2.0F);

        float differenceX = (float) ((newCenterMap.x - mercator.x) * MatrixOperator.getMatrixScaleX(tempMatrix));
        float differenceY = (float) ((newCenterMap.y - mercator.y) * MatrixOperator.getMatrixScaleY(tempMatrix));

        RotateMapToAnimation rotation = new RotateMapToAnimation(this, (float) getMatrixRotationAngle(), 0);

        TranslateMapToAnimation translate = new TranslateMapToAnimation(this,
                (float) getPixelTranslationX(), mercator.x + differenceX,
                (float) getPixelTranslationY(), mercator.y + differenceY);

        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(rotation.getAnimator(), translate.getAnimator());
        animatorSet.start();
    }

    /*
     * Animate map so that given point is centered
     *
     * @param point
     */
    public void animateMapToPoint(Coordinates point) throws MapBoundsException {
        // The point must be non-null, since its coordinates are read directly.
        animateMapToPoint(point.getLatitude(), point.getLongitude());
    }

    /*
     * Animate map so that given point is centered
     *
     * @param latitude
     * @param longitude
     */
    public void animateMapToPoint(double latitude, double longitude) throws MapBoundsException {
        // The target is computed once from the current matrix. Later changes during the animation
        // do not move it.
        PointF mercator = translateMercatorToPixels(latitude, longitude);
        PointF pointCenterDisplay = mapPointsToMatrixCoordinates(mercator.x, mercator.y);
        // Same shift as centerMapAt, for example a view centre of (540, 960) and a point drawn at
        // (300, 1000) give (240, -40).
        float differenceX = (viewWidth / 2.0F) - pointCenterDisplay.x;
        float differenceY = (viewHeight / 2.0F) - pointCenterDisplay.y;
        TranslateMapToAnimation animation = new TranslateMapToAnimation(this, (float) getPixelTranslationX(), (float) getPixelTranslationX() + differenceX, (float) getPixelTranslationY(), (float) getPixelTranslationY() + differenceY);
        // Started on its own animator, not in animatorSet.
        animation.getAnimator().start();
    }

    /*
     * Animate rotation to specific value
     *
     * @param degree - value in degrees
     * @param duration - animation in milis
     */
    public void animateRotationTo(float degree, long duration) {
        // Pivots at displayed pixel (0, 0).
        animateRotationTo(degree, 0, 0, duration);
    }

    /*
     * Animate rotation by specific value
     *
     * @param degree - value in degrees
     * @param duration - animation in milis
     */
    public void animateRotationBy(float degree, long duration) {
        // Pivots at displayed pixel (0, 0).
        animateRotationBy(degree, 0, 0, duration);
    }

    /*
     * Animate scale to specific value
     *
     * @param sx - value in scale factors
     * @param sy - value in scale factors
     * @param duration - animation in milis
     */
    public void animateScaleTo(float sx, float sy, long duration) {
        // Pivots at displayed pixel (0, 0).
        animateScaleTo(sx, sy, 0, 0, duration);
    }

    /*
     * Animate scale by specific value
     *
     * @param sx - value in scale factors
     * @param sy - value in scale factors
     * @param duration - animation in milis
     */
    public void animateScaleBy(float sx, float sy, long duration) {
        // Pivots at displayed pixel (0, 0).
        animateScaleBy(sx, sy, 0, 0, duration);
    }

    /*
     * Animate rotation to specific value in pixel relative to displaying
     *
     * @param degree - value in degrees
     * @param x - value in pixels displayed
     * @param y - value in pixels displayed
     * @param duration - animation in milis
     */
    public void animateRotationTo(float degree, float x, float y, long duration) {
        // Starts from the current matrix angle. The duration is in milliseconds.
        RotateMapToAnimation animation = new RotateMapToAnimation(this, (float) getMatrixRotationAngle(), degree, x, y);
        animation.setDuration(duration);
        animation.start();
    }

    /*
     * Animate rotation by specific value in pixel relative to displaying
     *
     * @param degree - value in degrees
     * @param x - value in pixels displayed
     * @param y - value in pixels displayed
     * @param duration - animation in milis
     */
    public void animateRotationBy(float degree, float x, float y, long duration) {
        RotateMapByAnimation animation = new RotateMapByAnimation(this, degree, x, y);
        animation.setDuration(duration);
        animation.start();
    }

    /*
     * Animate scale to specific value in pixel relative to displaying
     *
     * @param sx - value in scale factors
     * @param sy - value in scale factors
     * @param x - value in pixels displayed
     * @param y - value in pixels displayed
     * @param duration - animation in milis
     */
    public void animateScaleTo(float sx, float sy, float x, float y, long duration) {
        // Starts from the current scales of both axes.
        ScaleMapToAnimation animation = new ScaleMapToAnimation(this, (float) getPixelScaleX(), sx, (float) getPixelScaleY(), sy, x, y);
        animation.setDuration(duration);
        animation.start();
    }

    /*
     * Animate scale by specific value in pixel relative to displaying
     *
     * @param sx - value in scale factors
     * @param sy - value in scale factors
     * @param x - value in pixels displayed
     * @param y - value in pixels displayed
     * @param duration - animation in milis
     */
    public void animateScaleBy(float sx, float sy, float x, float y, long duration) {
        ScaleMapByAnimation animation = new ScaleMapByAnimation(this, sx, sy, x, y);
        animation.setDuration(duration);
        animation.start();
    }

    /*
     * Animate rtranslate to specific value
     *
     * @param x - value in pixels displayed
     * @param y - value in pixels displayed
     * @param duration - animation in milis
     */
    public void animateTranslateTo(float x, float y, long duration) {
        // Starts from the current translation.
        TranslateMapToAnimation animation = new TranslateMapToAnimation(this, (float) getPixelTranslationX(), x, (float) getPixelTranslationY(), y);
        animation.setDuration(duration);
        animation.start();
    }

    /*
     * Animate rtranslate by specific value
     *
     * @param x - value in pixels displayed
     * @param y - value in pixels displayed
     * @param duration - animation in milis
     */
    public void animateTranslateBy(float x, float y, long duration) {
        TranslateMapByAnimation animation = new TranslateMapByAnimation(this, x, y);
        animation.setDuration(duration);
        animation.start();
    }

    /*
     * @return min scaled factor
     */
    public double getMinZoom() {
        return minZoom;
    }

    /*
     * @return max scaled factor
     */
    public double getMaxZoom() {
        return maxZoom;
    }
}
