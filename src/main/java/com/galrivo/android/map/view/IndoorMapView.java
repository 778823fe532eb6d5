/*
 * Shows an indoor map on a SurfaceView and turns touches and API calls into changes of the map's
 * transform, its layers and its position overlays. loadMap or a size change calls initMap, which
 * creates or reloads the IndoorMapController for the map bounds and view size; rebuildLayers then
 * fills three layers (core polygons, markers, overlays) from the map objects. Each new surface
 * gets its own MapDrawThread; onDraw only flags that thread, and drawMap paints the layers under
 * the controller's matrix. The view listens to the controller's scale, scroll and rotate callbacks
 * so it can redraw and notify zoom listeners, and it posts selection, touch, long-click and load
 * events to its listener lists on the UI thread. Most map calls need the controller, so they work
 * only after the first successful initMap.
 */
package com.galrivo.android.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import com.galrivo.android.common.utils.AndroidConstants;
import com.galrivo.android.common.utils.AndroidUtils;
import com.galrivo.android.common.utils.Log;
import com.galrivo.android.common.utils.MapCacheInternal;
import com.galrivo.android.map.R;
import com.galrivo.android.map.controller.IndoorMapController;
import com.galrivo.android.map.controller.MapBoundsException;
import com.galrivo.android.map.routing.BFS;
import com.galrivo.android.map.utils.Constants;
import com.galrivo.android.map.utils.IMapOperationListener;
import com.galrivo.android.map.utils.IMapViewLoadListener;
import com.galrivo.android.map.utils.MapDrawableFactory;
import com.galrivo.android.map.utils.RotationGestureDetector;
import com.galrivo.android.map.view.drawables.CenterPointerDrawable;
import com.galrivo.android.map.view.drawables.IndoorObjectDrawable;
import com.galrivo.android.map.view.drawables.LabelDrawable;
import com.galrivo.android.map.view.drawables.MarkerDrawable;
import com.galrivo.android.map.view.drawables.PositionDrawable;
import com.galrivo.android.map.view.drawables.RotationFreeDrawable;
import com.galrivo.android.map.view.drawables.ScalableFreeDrawable;
import com.galrivo.android.map.view.element.CenterPointer;
import com.galrivo.android.map.view.element.Marker;
import com.galrivo.android.map.view.element.PinPoint;
import com.galrivo.android.map.view.element.PositionOverlay;
import com.galrivo.android.map.view.layer.CoreLayer;
import com.galrivo.android.map.view.layer.IndoorPolygonElement;
import com.galrivo.android.map.view.layer.Layer;
import com.galrivo.android.map.view.layer.MapElement;
import com.galrivo.android.map.view.layer.MarkerLayer;
import com.galrivo.android.map.view.layer.OutlineElement;
import com.galrivo.android.map.view.layer.Overlay;
import com.galrivo.android.map.view.layer.OverlayLayer;
import com.galrivo.android.map.view.layer.OverlayNonClickable;
import com.galrivo.android.map.view.layer.PathLayer;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;
import com.galrivo.java.map.reader.geojson.objects.GraphPath;
import com.galrivo.java.map.reader.geojson.objects.IndoorMap;
import com.galrivo.java.map.reader.geojson.objects.IndoorMarker;
import com.galrivo.java.map.reader.geojson.objects.IndoorObject;
import com.galrivo.java.map.reader.geojson.objects.IndoorPolygon;
import com.galrivo.java.map.reader.geojson.objects.Node;
import com.galrivo.java.map.reader.geojson.objects.Outline;
import com.galrivo.java.map.reader.model.Bounds;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class IndoorMapView extends SurfaceView implements ScaleGestureDetector.OnScaleGestureListener, SurfaceHolder.Callback2, ViewTreeObserver.OnPreDrawListener, IMapOperationListener, RotationGestureDetector.OnRotationGestureListener, IndoorMapViewInteractor {
    private static final String TAG = AndroidUtils.getTag(IndoorMapView.class);
    /**
     * A tap is an up event whose time since the down lies strictly between TAP_EVENT_TIME_MIN_DIFF
     * and this value, so 100 ms counts and 150 ms does not.
     */
    public static final int TAP_EVENT_TIME_MAX_DIFF = 150; //ms
    public static final int TAP_EVENT_TIME_MIN_DIFF = 50; //ms
    /**
     * A new thread is created in every surfaceCreated and is stopped and joined in
     * surfaceDestroyed. It is null before the first surface exists, which onDraw checks.
     */
    private MapDrawThread drawThread;
    /**
     * Holds the state from onRestoreInstanceState. restoreMapState applies it after a resize
     * reload when its building and map UUIDs match the loaded map, and a first-time initMap
     * discards it.
     */
    private IndoorMapViewState savedState;
    /**
     * Zero means no map has been laid out yet. loadMap resets both sizes to zero so that initMap
     * treats the next layout as a first load.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * When true, an id lookup that finds no element by ID falls back to the first element whose
     * tags contain the string.
     */
    private boolean shouldTreatTagAsId;
    private Bitmap poweredLogo;
    private PinPoint pinPoint;
    private CenterPointer centerPointer;
    /**
     * Recomputed by reloadMapScreenRatio after every initMap and after every scale change.
     */
    private double mapScreenRatio;
    /**
     * Kept separately so that a centre pointer created later by initController gets the visibility
     * that was set before the map existed.
     */
    private boolean centerPointerVisible;
    private Drawable background;                // drawable to display at background of MapView
    private int backgroundColor;

    /**
     * All three position overlays are null until initController runs. The fusion overlay carries
     * the main location, the IMU overlay's position is also what getPinLocation reads, and the
     * radio overlay is drawn in translucent blue.
     */
    private PositionOverlay fusionOverlay;
    private PositionOverlay radioOverlay;
    private PositionOverlay imuOverlay;
    private IndoorMap indoorMap;
    private boolean positionTracking;                 // true when map follows location
    private BitmapFactory.Options imageLoadOptions = new BitmapFactory.Options(); // image load configuration for markers
    /**
     * Start point for the showPath overloads that take no explicit start, and the pivot for
     * heading-tracking rotation. It is set by updatePosition, updateExtendedPosition and
     * setLocation.
     */
    private Coordinates lastPosition;

    /**
     * An EnumMap iterates in declaration order. drawMap paints CoreObjects, Marker and Overlay in
     * that order, while findTouchedElement probes them in reverse, so the top-most layer wins a
     * touch.
     */
    private EnumMap<LayerType, Layer> layers = new EnumMap<>(LayerType.class);
    private IndoorMapController mapController;
    /**
     * Created lazily by drawPath and added to the overlay layer. rebuildLayers drops it because
     * that method clears the layer.
     */
    private PathLayer pathLayer;
    private GraphPath graphPath;
    /**
     * A cached search that computePath reuses while it starts from the same node and reaches the
     * destination.
     */
    private BFS bfs;

    private List<IMapViewLoadListener> loadListeners;
    private List<IMapZoomListener> zoomListeners;
    private List<IMapInteractionListener> interactionListeners;

    /**
     * Passed to every MarkerDrawable built for map markers and the pin. A change affects only
     * drawables built afterwards.
     */
    private float mapScreenThreshold = 1.f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetectorCompat gestureDetector;
    private RotationGestureDetector rotationDetector;
    /**
     * rebuildLayers does not reset this field, so it may still point to an element from before the
     * last rebuild. isPolygonSelected therefore also checks the element's own selected flag.
     */
    private IndoorPolygonElement selectedElement;
    private Handler handler;
    private Runnable longClickRunnable;
    /**
     * The element under the finger at ACTION_DOWN. longClickRunnable acts only while this is
     * non-null, so clearing it cancels a pending long click even if the runnable still runs.
     */
    private MapElement longPressElement;
    /**
     * Set when the long click fires, so the following ACTION_UP is not also counted as a tap.
     */
    private boolean longClicked;

    private long lastTouchTime;

    /**
     * Declaration order is drawing order, from bottom to top.
     */
    public enum LayerType {
        CoreObjects,
        Marker,
        Overlay
    }

    public boolean isShouldTreatTagAsId() {
        return shouldTreatTagAsId;
    }

    public void setShouldTreatTagAsId(boolean shouldTreatTagAsId) {
        this.shouldTreatTagAsId = shouldTreatTagAsId;
    }

    public IndoorMapView(Context context) {
        super(context);
        init();
    }

    public IndoorMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndoorMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        handleSizeChange(w, h, oldw, oldh);
    }

    private void handleSizeChange(int w, int h, int oldw, int oldh) {
        // The size is skipped when it already equals the stored one, for example after initMap has
        // stored it.
        boolean newSizeIsTheSame = hasValidWidth() && w == viewWidth && hasValidHeight() && h == viewHeight;

        if (!newSizeIsTheSame) {
            // A reload happens only when the shorter side changes: the width in portrait or
            // square, the height in landscape. Going from 1080x1920 to 1080x1200 does not reload,
            // while 1080x1920 to 1920x1080 does. The first layout, from 0x0, always reloads
            // because w differs from 0.
            boolean reloadNeeded = oldw <= oldh && w != oldw || oldh < oldw && h != oldh;

            if (reloadNeeded) {
                Log.d(TAG, "Reload needed");

                // indoorMap may still be null here, in which case initMap does nothing and the
                // stored size stays at zero.
                initMap(indoorMap, w, h);
            }
        }
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
        // Triggers onDraw, which only flags the draw thread to repaint.
        postInvalidate();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A fresh thread is made for each surface, because a Java Thread cannot be started again
        // after it was joined.
        drawThread = new MapDrawThread(this);
        drawThread.setRunning(true);
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        drawThread.setRunning(false);
        // The join is retried until it completes without interruption, so the method returns only
        // after the thread has ended.
        while (retry) {
            try {
                drawThread.join();
                drawThread.destroy();
                retry = false;
            } catch (InterruptedException e) {
                // we will try it again and again...
            }
        }
    }

    public IndoorMapController getMapController() {
        return mapController;
    }

    /**
     * Paints one frame on the given canvas. It clears the canvas to transparent, then draws
     * everything between save and restore in map coordinates through the controller's matrix.
     */
    public void drawMap(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.save();
        // The clip is set before the matrix is applied, so it stays the view's pixel rectangle.
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.concat(mapController.getMapCoordinatesMatrix());

        if (background != null) {
            // With the map matrix applied, the clip bounds are expressed in map coordinates, so
            // the background covers the visible area at any pan, zoom or rotation.
            Rect bounds = canvas.getClipBounds();
            background.setBounds(bounds);

            background.draw(canvas);
        } else {
            canvas.drawColor(backgroundColor);
        }

        // init puts all three layers in place, so these lookups are non-null. Drawing in this
        // order puts the overlays on top.
        layers.get(LayerType.CoreObjects).onDraw(canvas);
        layers.get(LayerType.Marker).onDraw(canvas);
        layers.get(LayerType.Overlay).onDraw(canvas);
        canvas.restore();
        // Drawn after restore, so the logo sits in screen pixels at the bottom-left corner and is
        // unaffected by pan, zoom or rotation.
        canvas.drawBitmap(poweredLogo, 0, canvas.getHeight() - poweredLogo.getHeight(), null);
    }

    @Override
    public void setLocation(String atObjectId) {
        if (atObjectId == null || atObjectId.isEmpty()) {
            Log.e(TAG, "Invalid object ID to set for location called. ");
            return;
        }

        // An ID that matches no element gives null, which updateLocationOverlay ignores, so the
        // overlay stays where it was.
        Coordinates markPosition = getObjectCenter(atObjectId);
        // A position set from an object is shown with the default uncertainty, 2.
        updateLocationOverlay(markPosition, AndroidConstants.UNCERTAINTY_POSITION_DEFAULT);
    }

    @Override
    public void hideLocation() {
        // Before the first map load the overlay does not exist, and this call does nothing.
        if (fusionOverlay != null) {
            fusionOverlay.setVisible(false);
            invalidate();
        }
    }

    @Override
    public String getLocation() {
        // Returns the ID of the polygon that contains the fusion overlay's position, preferring
        // any non-outline polygon over the map outline. It returns null when there is no overlay
        // or no element contains the position.
        String result = null;
        if (fusionOverlay != null) {
            IndoorPolygonElement currentLocation = findElementAt(fusionOverlay.getPosition());
            if (currentLocation != null) {
                result = currentLocation.getID();
            }
        }
        return result;
    }

    /*
     * Shows path to the object with given id, starting from the last known position.
     * */
    public void showPath(String toObjectWithId) {
        // An empty ID throws here, unlike setLocation and showPin, which only log. With no last
        // position, nothing is drawn.
        if (toObjectWithId == null || toObjectWithId.isEmpty()) {
            throw new IllegalArgumentException("DestinationPointId must be set!");
        }

        if (lastPosition != null) {
            showPath(lastPosition.getLatitude(), lastPosition.getLongitude(), toObjectWithId);
        }
    }

    public void showPath(double stopLatitude, double stopLongitude) {
        // Does nothing until a position is known.
        if (lastPosition != null) {
            showPath(lastPosition.getLatitude(), lastPosition.getLongitude(), stopLatitude, stopLongitude);
        }
    }

    @Override
    public void showPath(String entryPointId, String destinationPointId) {
        // Without a graph, or when either ID resolves to no element, the call does nothing.
        if (graphPath != null) {
            Coordinates startCenter = getObjectCenter(entryPointId);
            Coordinates stopCenter = getObjectCenter(destinationPointId);

            if (startCenter != null && stopCenter != null) {
                showPathBetweenPoints(startCenter.getLatitude(), startCenter.getLongitude(),
                                      stopCenter.getLatitude(), stopCenter.getLongitude());
            }
        }
    }

    public void showPath(double startLatitude, double startLongitude, String destinationPointId) {
        if (destinationPointId == null || destinationPointId.isEmpty()) {
            throw new IllegalArgumentException("DestinationPointId must be set!");
        }

        if (graphPath != null) {
            Coordinates stopCenter = getObjectCenter(destinationPointId);

            if (stopCenter != null) {
                showPathBetweenPoints(startLatitude, startLongitude, stopCenter.getLatitude(), stopCenter.getLongitude());
            }
        }
    }

    public void showPath(double startLatitude, double startLongitude, double stopLatitude, double stopLongitude) {
        if (graphPath != null) {
            showPathBetweenPoints(startLatitude, startLongitude, stopLatitude, stopLongitude);
        }
    }

    /**
     * Both ends snap to their nearest graph nodes, so the drawn route starts and ends at nodes
     * rather than at the exact points.
     */
    private void showPathBetweenPoints(double startLatitude, double startLongitude, double stopLatitude, double stopLongitude) {
        Node startingNode = findNearestNode(startLatitude, startLongitude);
        Node destinationNode = findNearestNode(stopLatitude, stopLongitude);

        drawPath(startingNode, destinationNode);
    }

    /**
     * A linear scan over all nodes by distance in metres. Ties keep the earlier node, and an empty
     * node list yields null.
     */
    private Node findNearestNode(double latitude, double longitude) {
        Node nearestNode = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Node node : graphPath.getNodes()) {
            Coordinates nodeCoordinates = node.getCoordinates();
            double distance = AndroidUtils.getDistanceInMeters(latitude, longitude, nodeCoordinates.getLatitude(), nodeCoordinates.getLongitude());

            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearestNode = node;
            }
        }

        return nearestNode;
    }

    @Override
    public void hidePath() {
        // The layer and its points are kept, and the next drawPath reuses them and makes the layer
        // visible again.
        if (pathLayer != null) {
            pathLayer.setVisible(false);
        }
    }

    @Override
    public boolean isPathVisible() {
        return pathLayer != null && pathLayer.isVisible();
    }

    @Override
    public void showPin(String atObjectWithId) {
        if (atObjectWithId == null || atObjectWithId.isEmpty()) {
            Log.e(TAG, "Invalid object ID to set for pin called. ");
            return;
        }
        updatePin(atObjectWithId);
    }

    @Override
    public void hidePin() {
        if (pinPoint != null) {
            pinPoint.setVisible(false);
            invalidate();
        }
    }

    @Override
    public String getPinLocation() {
        String result = null;
        // The pin location is read from the IMU overlay's position, using the same containment
        // lookup as getLocation.
        if (imuOverlay != null) {
            IndoorPolygonElement currentLocation = findElementAt(imuOverlay.getPosition());
            if (currentLocation != null) {
                result = currentLocation.getID();
            }
        }
        return result;
    }

    @Override
    public void centerOnLocation(String atObjectWithId) {
        // An unknown ID gives no centre and no animation. A bounds failure from the controller is
        // printed and swallowed.
        try {
            Coordinates center = getObjectCenter(atObjectWithId);
            if (center != null) {
                animateMapToPoint(center.getLatitude(), center.getLongitude());
            }
        } catch (MapBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void selectPolygon(String withId) {
        // Selecting the polygon that is already selected is skipped, so listeners get no duplicate
        // selection event.
        if (!isPolygonSelected() || !selectedElement.getID().equals(withId)) {
            IndoorPolygonElement foundElement = findElementById(withId);
            // Tag fallback, as in getObjectCenter.
            if (foundElement == null && shouldTreatTagAsId) {
                foundElement = findElementByTag(withId);
            }
            // Passing false for userInteraction marks this as a programmatic selection in the
            // listener callback. An ID that resolves to nothing leaves the current selection as it
            // is.
            selectElement(foundElement, false);
        }
    }

    private void selectElement(IndoorPolygonElement foundElement, boolean userInteraction) {
        if (foundElement != null) {
            // The previous selection is released and reported first, so listeners see the deselect
            // before the new select.
            deselectPolygon(userInteraction);
            foundElement.processSelect();
            selectedElement = foundElement;

            notifyObjectSelected(selectedElement, true, userInteraction);
            invalidate();
        }
    }

    @Override
    public void clearPolygonSelection() {
        deselectPolygon(false);
        invalidate();
    }

    @Override
    public String getSelectedPolygon() {
        return isPolygonSelected() ? selectedElement.getID() : null;
    }

    private void deselectPolygon(boolean userInteraction) {
        if (isPolygonSelected()) {
            // processSelect is the same call that selects an element; here it is made on the
            // selected element to release it. selectedElement keeps pointing at that element
            // afterwards.
            selectedElement.processSelect();
            notifyObjectSelected(selectedElement, false, userInteraction);
        }
    }

    private boolean isPolygonSelected() {
        return selectedElement != null && selectedElement.isSelected();
    }

    @Override
    public boolean onPreDraw() {
        // Copies the current state into savedState when one exists. Returning true lets the
        // pending draw go ahead.
        fillSavedState(savedState);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        // The same factor is used on both axes, and the gesture focus is passed as the pivot in
        // view pixels.
        mapController.scaleMapBy(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true makes the detector report the rest of the gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public void onRotation(RotationGestureDetector rotationDetector) {
        PointF rotationPivot = rotationDetector.getRotationPivotPoint();
        // Rotates by the angle change since the last event, around the pivot the detector reports.
        mapController.rotateMapByDegrees(rotationDetector.getDiffAngle(), rotationPivot.x, rotationPivot.y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The map pans on a drag, so a parent that scrolls (such as a ViewPager) must not take it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // All three detectors see every event, and their results decide below whether the event is
        // a tap or long-press candidate.
        scaleDetector.onTouchEvent(event);
        final boolean rotation = rotationDetector.onTouchEvent(event);
        final boolean gesture = gestureDetector.onTouchEvent(event);

        boolean scaleDetectorInProgress = scaleDetector.isInProgress();
        // True only when no scale is in progress and neither the rotation nor the gesture detector
        // handled the event. In every other case any pending long click is cancelled below.
        boolean gestureStillRunning = !scaleDetectorInProgress && !gesture && !rotation;

        if (gestureStillRunning) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The touch is reported in both mercator and map coordinates, and the element
                // under it becomes the long-press candidate. The long click fires after
                // LONG_CLICK_DELAY_IN_MILLIS unless an up, a cancel or a gesture removes it first.
                Coordinates mercator = mapController.translatePixelPointToMercator(new PointF(event.getX(), event.getY()));
                PointF touched = mapController.mapPointsToMapCoordinates(event.getX(), event.getY());
                notifyMapTouched(mercator, touched);
                longPressElement = findTouchedElement(event, touched);
                longClicked = false;
                lastTouchTime = event.getEventTime();
                handler.postDelayed(longClickRunnable, Constants.LONG_CLICK_DELAY_IN_MILLIS);
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                handler.removeCallbacks(longClickRunnable);
                longPressElement = null;

                if (!longClicked) {
                    // The press length decides whether this is a tap: 100 ms selects, while 30 ms
                    // or 400 ms is ignored.
                    long pressTime = event.getEventTime() - lastTouchTime;
                    if (pressTime > TAP_EVENT_TIME_MIN_DIFF && pressTime < TAP_EVENT_TIME_MAX_DIFF) {
                        PointF touch = mapController.mapPointsToMapCoordinates(event.getX(), event.getY());
                        MapElement touchedElement = findTouchedElement(event, touch);

                        // Tapping empty space or the map outline clears the selection. Any other
                        // element type that is not a polygon leaves the selection unchanged.
                        if (touchedElement == null || touchedElement instanceof OutlineElement) {
                            deselectPolygon(true);
                        } else if (touchedElement instanceof IndoorPolygonElement) {
                            // Comparing IDs avoids selecting the same polygon again, which would
                            // release it, reselect it and notify listeners twice.
                            boolean foundElementIsAlreadySelected = isPolygonSelected() && selectedElement.getID().equals(touchedElement.getID());
                            if (!foundElementIsAlreadySelected) {
                                selectElement((IndoorPolygonElement) touchedElement, true);
                            }
                        }
                    }
                }
            }

            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                longPressElement = null;
                handler.removeCallbacks(longClickRunnable);
            }
        } else {
            // A scale, rotation or scroll took over, so this press can no longer become a long
            // click.
            longPressElement = null;
            handler.removeCallbacks(longClickRunnable);
        }
        return true;
    }

    private void notifyObjectSelected(MapElement touchedElement, final boolean selected, final boolean userInteraction) {
        // Listeners are called later on the UI thread via post, with the indoor object captured at
        // call time.
        final IndoorObject indoorObject = touchedElement.getIndoorObject();
        post(new Runnable() {
            @Override
            public void run() {
                for (IMapInteractionListener interactionListener : interactionListeners) {
                    interactionListener.onMapObjectSelected(indoorObject, selected, userInteraction);
                }
            }
        });
    }

    private void notifyMapTouched(final Coordinates mercator, final PointF touch) {
        // Posted like the selection events, so listeners run after the touch handling has
        // returned.
        post(new Runnable() {
            @Override
            public void run() {
                for (IMapInteractionListener interactionListener : interactionListeners) {
                    interactionListener.onMapTouchedAt(touch, mercator);
                }
            }
        });
    }

    private void initController(Bounds bounds, int width, int height) {
        // The view registers itself first, so its onMapScaled, onMapScrolled and onMapRotated
        // handlers see every later change.
        mapController = new IndoorMapController(bounds, width, height);
        mapController.addMapOperationListener(this);

        // The centre pointer and overlays are created once per controller. initMap reuses them
        // across reloads, and rebuildLayers re-adds them to the cleared overlay layer.
        centerPointer = new CenterPointer(new CenterPointerDrawable(this));
        centerPointer.setVisible(centerPointerVisible);

        int srcPositionFill = getResources().getColor(R.color.galrivo_src_position_fill_color);
        int srcPositionStroke = getResources().getColor(R.color.galrivo_src_position_border_color);
        int targetPositionFill = getResources().getColor(R.color.galrivo_target_position_fill_color);
        int targetPositionStroke = getResources().getColor(R.color.galrivo_target_position_border_color);

        // The radio position uses a fixed translucent blue fill with a more opaque stroke, instead
        // of resource colours.
        int radioFill = Color.argb(48, 0, 0, 255);
        int radioStroke = Color.argb(160, 0, 0, 255);

        fusionOverlay = new PositionOverlay(new PositionDrawable(this, null, srcPositionFill, srcPositionStroke, 4, 5.0f));
        imuOverlay = new PositionOverlay(new PositionDrawable(this, null, targetPositionFill, targetPositionStroke, 4, 5.0f));
        radioOverlay = new PositionOverlay(new PositionDrawable(this, null, radioFill, radioStroke, 4, 5.0f));
    }

    public void addMapOperationListener(IMapOperationListener listener) {
        // Needs an initialized controller, because mapController is null before the first map
        // load.
        mapController.addMapOperationListener(listener);
    }

    public void removeMapOperationListener(IMapOperationListener listener) {
        mapController.removeMapOperationListener(listener);
    }

    public void setCenterPointerVisible(boolean visible) {
        if (centerPointer != null) {
            centerPointer.setVisible(visible);
        }
        centerPointerVisible = visible;
    }

    public void setFusionPositionVisible(boolean visible) {
        // These visibility setters and getters use the overlays made by initController, so they
        // work only after the first map load.
        fusionOverlay.setVisible(visible);
    }

    public void setRadioPositionVisible(boolean visible) {
        radioOverlay.setVisible(visible);
    }

    public void setIMUPositionVisible(boolean visible) {
        imuOverlay.setVisible(visible);
    }

    public float getMapScreenThreshold() {
        return mapScreenThreshold;
    }

    public void setMapScreenThreshold(float mapScreenThreshold) {
        // The threshold is read when marker and pin drawables are built, so it must be set before
        // loadMap to apply to map markers.
        this.mapScreenThreshold = mapScreenThreshold;
    }

    public boolean isFusionPositionVisible() {
        return fusionOverlay.isVisible();
    }

    public boolean isRadioPositionVisible() {
        return radioOverlay.isVisible();
    }

    public boolean isIMUPositionVisible() {
        return imuOverlay.isVisible();
    }

    public boolean isControllerInit() {
        return mapController != null;
    }

    /**
     * Read by the synchronized position updates, which pan the map to the new position when it is
     * true.
     */
    public synchronized void setPositionTracking(boolean track) {
        positionTracking = track;
    }

    public synchronized void updatePosition(Coordinates coordinate, int uncertainty) throws MapBoundsException {
        lastPosition = coordinate;
        fusionOverlay.setPosition(coordinate, uncertainty);

        // When tracking, the animation to the point replaces invalidate; otherwise only a redraw
        // is requested.
        if (positionTracking) {
            mapController.animateMapToPoint(coordinate);
        } else {
            invalidate();
        }
    }

    public synchronized void updateExtendedPosition(Coordinates sensors, Coordinates target, Coordinates radio,
                                                          int uncertainty) throws MapBoundsException {
        // The sensors point drives lastPosition and tracking. The target and radio points only
        // move their own overlays, and all three use the same uncertainty.
        lastPosition = sensors;
        fusionOverlay.setPosition(sensors, uncertainty);
        imuOverlay.setPosition(target, uncertainty);
        radioOverlay.setPosition(radio, uncertainty);

        if (positionTracking) {
            mapController.animateMapToPoint(sensors);
        } else {
            invalidate();
        }
    }

    public synchronized void updateDirection(float direction, boolean track) {
        // The heading is drawn relative to the rotated map. Direction 90 with the map rotated 30
        // gives 60.
        // Before a map is loaded there is no rotation to take off.
        float relativeDirection = direction - (isControllerInit() ? (float) mapController.getMatrixRotationAngle() : 0);

        if (this.fusionOverlay != null) {
            this.fusionOverlay.setDirection(relativeDirection);
        }
        if (this.radioOverlay != null) {
            this.radioOverlay.setDirection(relativeDirection);
        }
        if (this.imuOverlay != null) {
            this.imuOverlay.setDirection(relativeDirection);
        }

        // Tracking turns the map to the absolute heading around the last position. The overlays
        // have already received the heading relative to the old rotation.
        if (track && isControllerInit() && lastPosition != null) {
            try {
                mapController.rotateMapToDegreesWithMercatorPivot(direction, lastPosition.getLatitude(), lastPosition.getLongitude());
            } catch (MapBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    public void zoomIn() {
        // The factors multiply the current scale, so zoomIn followed by zoomOut leaves 1.25 × 0.75
        // = 0.9375 of the starting scale.
        zoomBy(1.25);
    }

    public void zoomOut() {
        zoomBy(0.75);
    }

    public void centerMapToNorth() {
        mapController.centerMapToNorth();
    }

    public void centerMap() {
        mapController.centerMap();
    }

    public void centerMapAt(Coordinates positionToCenter) throws MapBoundsException {
        mapController.centerMapAt(positionToCenter.getLatitude(), positionToCenter.getLongitude());
    }

    public void centerMapToNorthAt(double latitude, double longitude) throws MapBoundsException {
        mapController.centerMapToNorthAt(latitude, longitude);
    }

    public void animateMapToCenter() {
        mapController.animateMapToCenter();
    }

    public void animateMapToNorthCenter() {
        mapController.animateMapToNorthCenter();
    }

    public void animateMapToPoint(Coordinates point) throws MapBoundsException {
        // Unlike the other animation methods, this one does nothing before the controller exists.
        if (mapController != null) {
            mapController.animateMapToPoint(point);
        }
    }

    public void animateMapToPoint(double latitude, double longitude) throws MapBoundsException {
        mapController.animateMapToPoint(latitude, longitude);
    }

    public void animateMapToNorthPoint(double latitude, double longitude) throws MapBoundsException {
        mapController.animateMapToNorthPoint(latitude, longitude);
    }

    public double getPixelPerMeterScale() {
        return mapController.getPixelToMeterScale();
    }

    public double getBasePixelPerMeterScale() {
        return mapController.getBasePixelToMeterScale();
    }

    public double getMinZoom() {
        return mapController.getMinZoom();
    }

    public double getMaxZoom() {
        return mapController.getMaxZoom();
    }

    public double getMapCoordinatesRotationAngle() {
        return mapController.getMatrixRotationAngle();
    }

    /**
     * Elements added here are removed by the next rebuildLayers, which runs on every map load and
     * on every size-triggered reload.
     */
    public synchronized void addMarker(Marker marker) {
        layers.get(LayerType.Marker).addElement(marker);
    }

    public synchronized void addOverlay(Overlay marker) {
        layers.get(LayerType.Overlay).addElement(marker);
    }

    public synchronized void loadMap(IndoorMap indoorMap, GraphPath graph) {
        this.indoorMap = indoorMap;
        this.graphPath = graph;

        // Clearing the stored size makes initMap treat this as a first load, so saved state is
        // discarded and load listeners get onMapViewLoaded. If the view has no size yet, the later
        // onSizeChanged does the initialization.
        resetDimensions();
        initMap(indoorMap, getWidth(), getHeight());
    }

    private void restoreMapState() {
        // Order matters here. setLocation and showPin make the location overlay and the pin
        // visible, and then the saved visibility flags are applied over that; the saved pin flag
        // goes to the IMU overlay.
        if (isSavedStateValid()) {
            Log.d(TAG, "CallbackDebug - restoring Map State");

            setLocation(savedState.getLocationObjectID());
            setFusionPositionVisible(savedState.isLocationVisible());
            showPin(savedState.getPinLocationObjectID());
            setIMUPositionVisible(savedState.isPinVisible());
            restoreSelection(savedState.getSelectedObjectID());
        }
    }

    private boolean isSavedStateValid() {
        // State from another building or map is never applied.
        return savedState != null &&
                indoorMap != null &&
                savedState.getBuildingUUID().equals(indoorMap.getBuildingUUID()) &&
                savedState.getMapUUID().equals(indoorMap.getMapUUID());
    }

    private void hideAllOverlays() {
        hidePath();
        hidePin();
        hideLocation();
    }

    private void resetDimensions() {
        viewWidth = 0;
        viewHeight = 0;
    }

    private void initMap(IndoorMap newIndoorMap, int w, int h) {
        // A null map or a zero dimension means there is nothing to lay out yet, so everything
        // waits for a later call.
        if (newIndoorMap != null && w != 0 && h != 0) {
            // A first load means no size has been stored since construction or since loadMap.
            boolean firstTimeInit = !hasValidHeight() && !hasValidWidth();

            viewWidth = w;
            viewHeight = h;

            if (isControllerInit()) {
                // An existing controller is reloaded for the new bounds and size, and the centre
                // pointer is reinitialized against it.
                mapController.reload(newIndoorMap.getMapBounds(), w, h);
                centerPointer.initialize();
            } else {
                initController(newIndoorMap.getMapBounds(), w, h);
            }

            // The layers are rebuilt on every call, because the pixel positions of all elements
            // come from the controller's current translation and scale.
            rebuildLayers(newIndoorMap);

            // A resize restores the saved state into the rebuilt layers, while a first load drops
            // it.
            if (!firstTimeInit) {
                restoreMapState();
            } else {
                savedState = null;
            }

            reloadMapScreenRatio();
            postInvalidate();
            final boolean initialLoad = firstTimeInit;
            // Listeners run later on the UI thread and learn whether this was a first load or a
            // resize.
            post(new Runnable() {
                @Override
                public void run() {
                    if (initialLoad) {
                        for (IMapViewLoadListener listener : loadListeners) {
                            listener.onMapViewLoaded();
                        }
                    } else {
                        for (IMapViewLoadListener listener : loadListeners) {
                            listener.onMapViewResized();
                        }
                    }
                }
            });
        }
    }

    public double getZoomLevel() {
        // Returns 1.0 before a map is loaded.
        return isControllerInit() ? mapController.getPixelScaleX() : 1.0;
    }

    public void addMapInteractionListener(IMapInteractionListener mapInteractionListener) {
        interactionListeners.add(mapInteractionListener);
    }

    public void removeMapInteractionListener(IMapInteractionListener mapInteractionListener) {
        interactionListeners.remove(mapInteractionListener);
    }

    @Override
    public void setBackground(Drawable background) {
        // The drawable is only stored and not passed on to View. drawMap paints it under the map
        // matrix over the visible area, and it takes precedence over backgroundColor.
        this.background = background;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * All three layers are emptied and refilled from the map. The path layer and the pin are
     * detached, so the next drawPath or showPin creates a new one and adds it again.
     */
    private synchronized void rebuildLayers(IndoorMap indoorMap) {
        final Layer coreLayer = layers.get(LayerType.CoreObjects);
        final Layer markerLayer = layers.get(LayerType.Marker);
        // Cast because addMarkerForObject takes an OverlayLayer.
        final OverlayLayer overlayLayer = (OverlayLayer) layers.get(LayerType.Overlay);

        // The path is hidden before the reference is dropped, and drawPath will build a new layer.
        if (pathLayer != null) {
            pathLayer.setVisible(false);
        }
        pathLayer = null;

        coreLayer.clear();
        markerLayer.clear();
        // The pin lived in the marker layer that was just cleared, so updatePin must create a new
        // one.
        pinPoint = null;
        overlayLayer.clear();

        int objectsCount = indoorMap.getIndoorObjects().size();
        IndoorObjectDrawable drawable;
        IndoorObject obj;
        // Pixel location for Element drawable
        List<PointF> objectPoly = new ArrayList<>();

        List<IndoorObject> mapObjects = this.indoorMap.getIndoorObjects();

        // scale for drawing
        double scale = mapController.getPixelToMeterScale();

        // Set before any LabelDrawable is created, because each label measures and draws with this
        // shared static paint.
        LabelDrawable.setTextPaint(getTextPaint());

        Outline mapOutline = this.indoorMap.getMapOutline();
        // The outline goes in first, so it is the first core element and is drawn beneath all
        // polygons.
        if (mapOutline != null) {
            objectPoly.clear();
            coreLayer.addElement(new OutlineElement(mapOutline, createObjectDrawable(mapOutline, objectPoly, scale)));
        }

        for (int j = 0; j < objectsCount; j++) {
            // One list is reused for every object: createObjectDrawable appends to it and
            // centerOfMass reads it, so it is cleared for each object.
            objectPoly.clear();
            obj = mapObjects.get(j);

            if (obj instanceof IndoorPolygon) {
                drawable = createObjectDrawable(obj, objectPoly, scale);
                Rect objectBounds = drawable.getBounds();

                // Prepare place for marker and/or title - the point where center of a mass lies
                PointF center = MapDrawableFactory.centerOfMass(objectPoly);
                // Truncated to whole pixels.
                Point markerPlace = new Point((int) center.x, (int) center.y);

                // An object with an image gets a marker and no label. Only a polygon with neither
                // an image nor a name gets nothing in the overlay layer.
                boolean markerFound = addMarkerForObject(overlayLayer, obj, objectBounds);
                if (!markerFound && hasName(obj)) {
                    Rect bounds = new Rect();
                    LabelDrawable labelDrawable = new LabelDrawable(this, obj.getName());
                    LabelDrawable.sTextPaint.getTextBounds(obj.getName(), 0, obj.getName().length(), bounds);
                    // The label is centred horizontally on the centre of mass and placed below it,
                    // half the text height tall. With the centre at (200, 300) and text 80 by 20,
                    // the bounds are 160, 310, 240, 320.
                    labelDrawable.setBounds(markerPlace.x - bounds.width() / 2,
                            markerPlace.y + bounds.height() / 2,
                            markerPlace.x + bounds.width() / 2,
                            markerPlace.y + bounds.height());

                    // Wrapped in the same RotationFreeDrawable and ScalableFreeDrawable chain as
                    // markers and the pin, with each wrapper given the controller.
                    RotationFreeDrawable labelFreeDrawable = new RotationFreeDrawable(this, labelDrawable, mapController);
                    ScalableFreeDrawable labelScalableDrawable = new ScalableFreeDrawable(this, labelFreeDrawable, mapController);
                    OverlayNonClickable labelElement = new OverlayNonClickable(labelScalableDrawable);
                    overlayLayer.addElement(labelElement);
                }


                // The polygon goes to the core layer, while its marker or label went to the
                // overlay layer, which is drawn above it.
                IndoorPolygonElement element = new IndoorPolygonElement((IndoorPolygon) obj, drawable);
                coreLayer.addElement(element);
            } else if (obj instanceof IndoorMarker) {
                PointF markerPixel = getMarkerPixel((IndoorMarker) obj);
                // A zero-size rectangle at the marker's pixel makes addMarkerForObject centre the
                // image on that point. A marker object without an image adds nothing.
                addMarkerForObject(overlayLayer, obj, new Rect((int) markerPixel.x, (int) markerPixel.y, (int) markerPixel.x, (int) markerPixel.y));
            }
        }

        // The centre pointer and position overlays are appended after all labels and markers.
        // hideAllOverlays then hides the location overlay until a new position arrives.
        overlayLayer.addElement(centerPointer);
        overlayLayer.addElement(fusionOverlay);
        overlayLayer.addElement(imuOverlay);
        overlayLayer.addElement(radioOverlay);

        hideAllOverlays();
    }

    public Coordinates getMercatorFromPixel(PointF point) {
        // Before a map is loaded this returns a new Coordinates instead of calling the controller.
        return !isControllerInit() ? new Coordinates() : mapController.translatePixelPointToMercator(point);
    }

    /*
    * Draws path from given starting node to destination node.
    * */
    private void drawPath(Node start, Node destination) {
        List<Coordinates> path = computePath(start, destination);

        // The first path creates and attaches the layer, and later paths reuse it with new points,
        // so only one path is shown at a time.
        if (pathLayer == null) {
            pathLayer = new PathLayer(MapDrawableFactory.getAnimatedPathDrawable(this, path));
            layers.get(LayerType.Overlay).addElement(pathLayer);
        } else {
            pathLayer.setPathPoints(path);
        }

        pathLayer.setVisible(true);
    }

    private List<Coordinates> computePath(Node start, Node destination) {
        // A new search from start is built unless the cached one starts from the same node and
        // reaches the destination.
        if (bfs == null || !bfs.startsFromNode(start.getId()) || !bfs.hasPathTo(destination)) {
            bfs = new BFS(graphPath.getNodes(), start);
        }

        // Node IDs, in path order, are mapped back to their coordinates.
        Iterable<Long> ids = bfs.pathTo(destination);
        List<Coordinates> path = new ArrayList<>();
        Node node;
        for (Long id : ids) {
            node = graphPath.getNodeWithId(id);
            path.add(node.getCoordinates());
        }

        return path;
    }

    private boolean hasName(IndoorObject obj) {
        return obj.getName() != null && !obj.getName().isEmpty();
    }

    private boolean addMarkerForObject(OverlayLayer overlayLayer, IndoorObject indoorObject, Rect bounds) {
        // Returns true as soon as the object has an image ID, whether or not its bitmap is cached.
        boolean markerAdded = false;
        MarkerDrawable markerDrawable;
        OverlayNonClickable element;
        RotationFreeDrawable markerFreeDrawable;
        ScalableFreeDrawable markerScalableDrawable;

        if (hasImage(indoorObject)) {
            markerAdded = true;
            String imageId = indoorObject.getImageId();

            // With a cached bitmap, the bounds are the bitmap's size centred on the given
            // rectangle: a 64 by 48 bitmap at centre (100, 100) gets 68, 76, 132, 124. Odd sizes
            // lose a pixel to integer division.
            if (MapCacheInternal.isBitmapAvailable(imageId)) {
                Bitmap markerBitmap = MapCacheInternal.loadBitmap(imageId, imageLoadOptions);
                markerDrawable = new MarkerDrawable(this, markerBitmap, mapScreenThreshold);
                markerDrawable.setBounds(
                        bounds.centerX() - markerBitmap.getWidth() / 2,
                        bounds.centerY() - markerBitmap.getHeight() / 2,
                        bounds.centerX() + markerBitmap.getWidth() / 2,
                        bounds.centerY() + markerBitmap.getHeight() / 2);
            } else {
                // Without a cached bitmap, the drawable gets only the image ID and a zero-size box
                // at the centre.
                markerDrawable = new MarkerDrawable(this, imageId, mapScreenThreshold);
                markerDrawable.setBounds(bounds.centerX(), bounds.centerY(), bounds.centerX(), bounds.centerY());
            }

            markerFreeDrawable = new RotationFreeDrawable(this, markerDrawable, mapController);
            markerScalableDrawable = new ScalableFreeDrawable(this, markerFreeDrawable, mapController);
            element = new OverlayNonClickable(markerScalableDrawable);
            overlayLayer.addElement(element);
        }

        return markerAdded;
    }

    private boolean hasImage(IndoorObject indoorObject) {
        return indoorObject.getImageId() != null && !indoorObject.getImageId().isEmpty();
    }

    /**
     * BitmapFactory scales decoded images by inTargetDensity / inDensity. With inDensity fixed at
     * DENSITY_HIGH (240) and the target at half the screen density, a 480 dpi screen decodes at
     * the original size and a 320 dpi screen at 160/240, which is two thirds.
     */
    private void configureDensity() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        imageLoadOptions.inScreenDensity = metrics.densityDpi;
        imageLoadOptions.inTargetDensity = metrics.densityDpi / 2; // half size
        imageLoadOptions.inDensity = DisplayMetrics.DENSITY_HIGH;
    }

    private IndoorObjectDrawable createObjectDrawable(IndoorObject indoorObject, List<PointF> outlinePoints, double scale) {
        // Each coordinate adds one point to outlinePoints, after whatever the caller already put
        // there. A point outside the map bounds becomes (0, 0), so the point count stays the same.
        IndoorPolygon polygon = (IndoorPolygon) indoorObject;
        for (Coordinates coordinate : polygon.getCoordinates()) {
            try {
                outlinePoints.add(mapController.translateMercatorToPixels(coordinate.getLatitude(), coordinate.getLongitude()));
            } catch (MapBoundsException e) {
                Log.e(TAG, "Map bounds Exception while reloading objects - setting to default.");
                outlinePoints.add(new PointF(0, 0));
            }
        }

        return MapDrawableFactory.getIndoorObjectDrawableFromNodes(this, indoorObject, outlinePoints, scale);
    }

    /**
     * Falls back to pixel (0, 0) when the marker lies outside the map bounds.
     */
    private PointF getMarkerPixel(IndoorMarker indoorMarker) {
        PointF marker;
        Coordinates coordinates = indoorMarker.getCoordinates();

        try {
            marker = mapController.translateMercatorToPixels(coordinates.getLatitude(), coordinates.getLongitude());
        } catch (MapBoundsException e) {
            e.printStackTrace();
            Log.e(TAG, "Map bounds Exception while reloading objects - setting to default.");
            marker = new PointF(0, 0);
        }

        return marker;
    }

    /**
     * Probes the layers from top to bottom and returns the element reported by the first layer
     * that accepts the touch. Returns null when no layer accepts it.
     */
    private MapElement findTouchedElement(MotionEvent event, PointF touched) {
        Layer overlays = layers.get(LayerType.Overlay);
        Layer markers = layers.get(LayerType.Marker);
        Layer objects = layers.get(LayerType.CoreObjects);

        if (overlays.onTouch(touched.x, touched.y, event)) {
            return overlays.getTouchedMapElement();
        } else if (markers.onTouch(touched.x, touched.y, event)) {
            return markers.getTouchedMapElement();
        } else if (objects.onTouch(touched.x, touched.y, event)) {
            return objects.getTouchedMapElement();
        }

        return null;
    }

    /**
     * Ignored before a map is loaded.
     */
    private void zoomBy(double scale) {
        if (isControllerInit()) {
            mapController.scaleMapBy(scale);
        }
    }

    /**
     * Builds a new paint on each call, which rebuildLayers installs as the shared label paint.
     */
    private Paint getTextPaint() {
        Paint textPaint = new Paint();
        textPaint.setTextSize(getResources().getDimension(R.dimen.label_text_size));
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(this.getResources().getColor(R.color.galrivo_label));

        return textPaint;
    }

    /**
     * Draws nothing itself; it only flags the draw thread so that invalidate leads to a repaint on
     * the surface.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (drawThread != null) {
            drawThread.setRedraw(true);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Log.d(TAG, "CallbackDebug - onSaveInstanceState called.");
        // The saved state receives the current location, pin, selection and map identity.
        return buildSavedState(super.onSaveInstanceState());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Log.d(TAG, "CallbackDebug - onRestoreInstanceState called.");
        // Kept until the next initMap, which applies it only on a resize reload.
        savedState = (IndoorMapViewState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    private void init() {
        setSaveEnabled(true);
        // The density options are set before the logo is decoded with them.
        configureDensity();
        // SurfaceView skips onDraw by default, and onDraw is how invalidate reaches the draw
        // thread.
        setWillNotDraw(false);
        getHolder().addCallback(this);
        this.shouldTreatTagAsId = false;

        poweredLogo = BitmapFactory.decodeResource(getResources(), R.drawable.powered_logo, imageLoadOptions);
        loadListeners = new ArrayList<>();
        zoomListeners = new ArrayList<>();
        interactionListeners = new ArrayList<>();

        // The Handler is bound to the looper of the thread that builds the view; onTouchEvent
        // posts the long-click runnable to it and removes it from it.
        handler = new Handler();
        longClickRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs after the long-click delay. It marks the long click so the next up is not
                // treated as a tap, and clears the candidate so it fires at most once per press.
                if (longPressElement != null) {
                    longPressElement.onLongClick();
                    longClicked = true;
                    final IndoorObject indoorObject = longPressElement.getIndoorObject();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            for (IMapInteractionListener interactionListener : interactionListeners) {
                                interactionListener.onMapObjectLongClicked(indoorObject);
                            }
                        }
                    });
                    longPressElement = null;
                }
            }
        };

        // drawMap and findTouchedElement expect all three layers to be present.
        layers.put(LayerType.CoreObjects, new CoreLayer());
        layers.put(LayerType.Marker, new MarkerLayer());
        layers.put(LayerType.Overlay, new OverlayLayer());
        scaleDetector = new ScaleGestureDetector(getContext(), this);
        gestureDetector = new GestureDetectorCompat(getContext(), new MapGestureListener());
        rotationDetector = new RotationGestureDetector(this, this);
    }

    public BitmapFactory.Options getImageLoadOptions() {
        return imageLoadOptions;
    }

    public void addMapViewLoadListener(IMapViewLoadListener loadListener) {
        loadListeners.add(loadListener);
    }

    public void removeMapViewLoadListener(IMapViewLoadListener loadListener) {
        loadListeners.remove(loadListener);
    }

    public void addMapZoomListener(IMapZoomListener zoomListener) {
        zoomListeners.add(zoomListener);
    }

    public void removeMapZoomListener(IMapZoomListener zoomListener) {
        zoomListeners.remove(zoomListener);
    }

    public Coordinates getCenterPointMercator() {
        return mapController.getCenterPointMercator();
    }

    public PointF getPixelPointFromMercator(Coordinates coordinates) throws MapBoundsException {
        return mapController.translateMercatorToPixels(coordinates.getLatitude(), coordinates.getLongitude());
    }

    public PointF getPixelPointFromMercator(double latitude, double longitude) throws MapBoundsException {
        return mapController.translateMercatorToPixels(latitude, longitude);
    }

    public PointF getCenterPointMapCoordinates() {
        // The view centre in pixels, mapped into map coordinates.
        return mapController.mapPointsToMapCoordinates((float) getWidth() / 2.0f, (float) getHeight() / 2.0f);
    }

    public MarkerLayer getMarkerLayer() {
        return (MarkerLayer) layers.get(LayerType.Marker);
    }

    public OverlayLayer getOverlayLayer() {
        return (OverlayLayer) layers.get(LayerType.Overlay);
    }

    @Override
    public void onMapScaled(double scaleX, double scaleY) {
        // Exactly one of three zoom callbacks is posted, chosen by the X scale compared with the
        // controller's limits.
        reloadMapScreenRatio();
        if (isZoomMax(scaleX)) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (IMapZoomListener zoomListener : zoomListeners) {
                        zoomListener.onMapZoomMax();
                    }
                }
            });
        } else if (isZoomMin(scaleX)) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (IMapZoomListener zoomListener : zoomListeners) {
                        zoomListener.onMapZoomMin();
                    }
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    for (IMapZoomListener zoomListener : zoomListeners) {
                        // The scale is read when the runnable runs, not when it was posted.
                        zoomListener.onMapZoomed(mapController.getPixelScaleX());
                    }
                }
            });
        }

        postInvalidate();
    }

    /**
     * For a map wider than it is tall, the ratio is the map's height over width times how many
     * view heights the map spans. Otherwise it is the map's width over height times how many view
     * widths it spans. It needs a controller and a non-zero view size.
     */
    public void reloadMapScreenRatio() {
        double ratioX = mapController.getMapWidthInPixels() / getWidth();
        double ratioY = mapController.getMapHeightInPixels() / getHeight();

        if (mapController.getMapWidthInPixels() > mapController.getMapHeightInPixels()) {
            mapScreenRatio = (mapController.getMapHeightInPixels() / mapController
                    .getMapWidthInPixels()) * ratioY;
        } else {
            mapScreenRatio = ratioX * (mapController.getMapWidthInPixels() / mapController
                    .getMapHeightInPixels());
        }
    }

    public double getMapScreenRatio() {
        return mapScreenRatio;
    }

    /**
     * A value within 0.01 of the limit counts as reached, so 3.995 against a maximum of 4.0 is at
     * maximum.
     */
    public boolean isZoomMax(double currentZoom) {
        return Math.abs(currentZoom - getMaxZoom()) < 0.01;
    }

    public boolean isZoomMin(double currentZoom) {
        return Math.abs(currentZoom - getMinZoom()) < 0.01;
    }

    @Override
    public void onMapScrolled(double translateX, double translateY) {
        postInvalidate();
    }

    @Override
    public void onMapRotated(double rotationAngle) {
        postInvalidate();
    }

    private IndoorPolygonElement findElementById(String id) {
        // A linear scan of the core layer that returns the first element with this ID.
        if (id == null || id.isEmpty()) {
            return null;
        }

        Layer coreLayer = layers.get(LayerType.CoreObjects);

        for (MapElement element : coreLayer.getLayerElements()) {
            if (element instanceof IndoorPolygonElement) {
                IndoorPolygonElement indoorPolygonElement = (IndoorPolygonElement) element;
                if (id.equals(indoorPolygonElement.getID())) {
                    return indoorPolygonElement;
                }
            }
        }
        return null;
    }

    private IndoorPolygonElement findElementByTag(String tag) {
        // Returns the first polygon whose tag list contains the string; elements without tags are
        // skipped.
        if (tag == null || tag.isEmpty()) {
            return null;
        }

        Layer coreLayer = layers.get(LayerType.CoreObjects);

        for (MapElement element : coreLayer.getLayerElements()) {
            if (element instanceof IndoorPolygonElement) {
                IndoorPolygonElement indoorPolygonElement = (IndoorPolygonElement) element;
                if (indoorPolygonElement.getTags() != null && indoorPolygonElement.getTags().contains(tag)) {
                    return indoorPolygonElement;
                }
            }
        }
        return null;
    }

    private IndoorPolygonElement findElementAt(Coordinates positionToCenter) {
        IndoorPolygonElement result = null;
        // Any non-outline polygon that contains the point is returned at once. An outline that
        // contains it is kept only as a fallback, so a point inside a room reports the room rather
        // than the outline.
        if (positionToCenter != null) {
            Layer coreLayer = layers.get(LayerType.CoreObjects);

            for (MapElement element : coreLayer.getLayerElements()) {
                if (element instanceof IndoorPolygonElement) {
                    IndoorPolygonElement indoorPolygonElement = (IndoorPolygonElement) element;
                    if (indoorPolygonElement.containsPoint(positionToCenter)) {
                        if (!(indoorPolygonElement instanceof OutlineElement)) {
                            return indoorPolygonElement;
                        }
                        // an outline is only used when no other element contains the point
                        result = indoorPolygonElement;
                    }
                }
            }
        }
        return result;
    }

    private class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // GestureDetector gives the distance as previous minus current position, so it is
            // negated to move the map with the finger.
            mapController.translateMapBy(-distanceX, -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Looks up the element by ID, then by tag when that is enabled, and returns its centre point.
     * Returns null for an empty or unmatched ID.
     */
    private Coordinates getObjectCenter(String atObjectWithId) {
        Coordinates result = null;
        if (atObjectWithId != null && !atObjectWithId.isEmpty()) {
            IndoorPolygonElement foundElement = findElementById(atObjectWithId);
            if (foundElement == null && shouldTreatTagAsId) {
                foundElement = findElementByTag(atObjectWithId);
            }

            if (foundElement != null) {
                result = foundElement.getCenterPoint();
            }
        }
        return result;
    }

    @NonNull
    private IndoorMapViewState buildSavedState(Parcelable superState) {
        IndoorMapViewState result = new IndoorMapViewState(superState);
        fillSavedState(result);
        return result;
    }

    /**
     * IDs are written only when found, so a value from an earlier fill survives when the position
     * now lies outside every polygon. Visibility flags are always overwritten.
     */
    private void fillSavedState(IndoorMapViewState savedState) {
        if (savedState != null) {
            String locationObjectID = getLocation();
            if (locationObjectID != null) {
                savedState.setLocationObjectID(locationObjectID);
            }

            if (this.fusionOverlay != null && this.fusionOverlay.isVisible()) {
                savedState.setLocationVisible(true);
            } else {
                savedState.setLocationVisible(false);
            }

            String pinLocationObjectID = getPinLocation();
            if (pinLocationObjectID != null) {
                savedState.setPinLocationObjectID(pinLocationObjectID);
            }

            if (this.imuOverlay != null && this.imuOverlay.isVisible()) {
                savedState.setPinVisible(true);
            } else {
                savedState.setPinVisible(false);
            }

            // The selection is written only when something is selected; otherwise an earlier ID is
            // kept.
            if (isPolygonSelected()) {
                savedState.setSelectedObjectID(selectedElement.getID());
            }

            if (this.indoorMap != null) {
                savedState.setBuildingUUID(this.indoorMap.getBuildingUUID());
                savedState.setMapUUID(this.indoorMap.getMapUUID());
            }
        }
    }

    /**
     * Marks the found element selected without notifying listeners.
     */
    private void restoreSelection(String objectID) {
        if (objectID != null && !objectID.isEmpty()) {
            IndoorPolygonElement foundElement = findElementById(objectID);
            if (foundElement == null && shouldTreatTagAsId) {
                foundElement = findElementByTag(objectID);
            }

            if (foundElement != null) {
                foundElement.processSelect();
                selectedElement = foundElement;
            }
        }
    }

    private void updateLocationOverlay(Coordinates center, int uncertainty) {
        // A null centre, as from an unknown object ID, leaves everything unchanged.
        if (center != null) {
            lastPosition = center;
            updateOverlayPosition(fusionOverlay, center, uncertainty);
        }
    }

    private void updateOverlayPosition(PositionOverlay overlay, Coordinates coordinates, int uncertainty) {
        if (overlay != null) {
            overlay.setVisible(true);
            // The overlay's existing Coordinates object is updated in place and passed back; a new
            // one is created only when the overlay has none yet.
            Coordinates currentPos = overlay.getPosition();
            if (currentPos == null) {
                currentPos = new Coordinates();
            }
            currentPos.setLatitude(coordinates.getLatitude());
            currentPos.setLongitude(coordinates.getLongitude());
            overlay.setPosition(currentPos, uncertainty);

            invalidate();
        }
    }

    /**
     * The pin is created on the first call, at the object's pixel point; later calls move it and
     * show it again. Nothing happens before the controller exists or when the id does not resolve.
     */
    private void updatePin(String objectWithId) {
        final Coordinates center = getObjectCenter(objectWithId);

        if (center != null && isControllerInit()) {
            if (pinPoint == null) {
                try {
                    MarkerDrawable pinDrawable= MapDrawableFactory.getPinDrawableForPoint(this, getPixelPointFromMercator(center.getLatitude(), center.getLongitude()), mapScreenThreshold, imageLoadOptions);
                    RotationFreeDrawable pinFreeDrawable = new RotationFreeDrawable(this, pinDrawable, mapController);
                    ScalableFreeDrawable scalableDrawable = new ScalableFreeDrawable(this, pinFreeDrawable, mapController);
                    pinPoint = new PinPoint(scalableDrawable, center);
                    pinPoint.setVisible(true);
                    layers.get(LayerType.Marker).addElement(pinPoint);
                } catch (MapBoundsException e) {
                    e.printStackTrace();
                }
            } else {
                // An existing pin is moved by its coordinates, and its drawable is not rebuilt.
                pinPoint.setLatLong(center);
                pinPoint.setVisible(true);
            }
        }
    }

    /**
     * Ensures, that view has valid width (different from 0).
     * @return true when has correct width.
     */
    private boolean hasValidWidth() {
        return viewWidth != 0;
    }

    /**
     * Ensures, that view has valid height (different from 0).
     * @return true when has correct height.
     */
    private boolean hasValidHeight() {
        return viewHeight != 0;
    }
}
