/*
 * Exercises the map library end to end under Robolectric, against a local map API server that
 * setUp starts for each test from the /mapapi test resources, with MapApiConnector pointed at it
 * through a system property. Most tests load a floor into an IndoorMapView through
 * GalrivoMapLoader, then drive selection, location, paths, pins, zoom and touch gestures on it and
 * check what the view reports. Other tests call MapDataController, MapApiConnector,
 * CoordinatesLayer and CoreLayer directly. Results arrive asynchronously into the shared Recorder,
 * so tests wait through await, which idles the main looper while polling. Tests that load a second
 * time reset Recorder fields first, so an earlier result cannot end the new wait.
 */
package com.galrivo.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;

import com.galrivo.android.common.utils.APIError;
import com.galrivo.android.common.utils.AuthorizationException;
import com.galrivo.android.map.controller.MapDataActionListener;
import com.galrivo.android.map.controller.CoordinatesLayer;
import com.galrivo.android.map.controller.IndoorMapController;
import com.galrivo.android.map.controller.MapDataController;
import com.galrivo.android.map.controller.MapDataControllerException;
import com.galrivo.android.map.download.BuildingInfo;
import com.galrivo.android.map.download.ImageDownloadListener;
import com.galrivo.android.map.download.MapApiConnector;
import com.galrivo.android.map.download.MapIdentifier;
import com.galrivo.android.map.view.IMapInteractionListener;
import com.galrivo.android.map.utils.MapDrawableFactory;
import com.galrivo.android.map.view.IndoorMapView;
import com.galrivo.android.map.view.IndoorMapViewState;
import com.galrivo.android.map.view.element.PinPoint;
import com.galrivo.android.map.view.layer.CoreLayer;
import com.galrivo.android.map.view.layer.MapElement;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;
import com.galrivo.java.map.reader.geojson.objects.IndoorObject;
import com.galrivo.java.map.reader.geojson.objects.NullIndoorObject;
import com.galrivo.java.map.reader.geojson.parser.MapGeoJSONParser;
import com.galrivo.java.map.reader.model.Bounds;
import com.galrivo.java.map.reader.utils.MapDataHolder;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mapapi.MapApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The map library's jobs against the map API stand-in (stubs/mapapi) on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalrivoMapTest {

    /**
     * Ids of the building, floor and two objects in the floor data that the server serves; the
     * tests expect to find them in that data.
     */
    static final String BUILDING = "bld-0001";
    static final String FLOOR = "map-0001";
    static final String ROOM = "stand-12";
    static final String TOILET = "wc-1";

    /**
     * Replaced in aFloorLoadedAgainFromMemoryKeepsItsBuildingsOutline, so tearDown stops whichever
     * server is current.
     */
    private MapApiServer server;
    private Activity activity;
    /**
     * One recorder per test instance, registered as loader, data and interaction listener, so
     * every callback of a test lands in the same fields.
     */
    private final Recorder recorder = new Recorder();

    /**
     * Starts the map API stand-in on the floors in the folder with the manifest's token, and
     * points the library at it.
     */
    public static MapApiServer startMapServer(File floors) throws Exception {
        // The library reaches the server only through the URL read back with getUrl, so it follows
        // whatever address the server reports.
        MapApiServer server = new MapApiServer(0, floors, "expo-map-token");
        // Set before any connector is used and cleared in tearDown, so no test inherits another
        // test's server address.
        System.setProperty(MapApiConnector.API_URL_PROPERTY, server.getUrl());
        return server;
    }

    @Before
    public void setUp() throws Exception {
        // The resource folder is resolved on the classpath, so it works from any working
        // directory.
        server = startMapServer(new File(GalrivoMapTest.class.getResource("/mapapi").toURI()));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The property is cleared after the server stops, so a later test cannot reach a stopped
        // server through a leftover URL.
        server.stop();
        System.clearProperty(MapApiConnector.API_URL_PROPERTY);
    }

    /**
     * Polls the condition, and on each pass idles the Robolectric main looper so that posted
     * callbacks run. It fails after 10 seconds and sleeps 10 ms between passes. A condition that
     * is already true returns at once, without idling.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Attaches a fresh view as the activity's content and idles the looper before loading, so
     * queued attach and layout work runs first. It returns once the recorder sees success or a
     * failure, and it returns the view either way, so tests must check the outcome themselves.
     */
    private IndoorMapView loadFloor(String floor) throws Exception {
        IndoorMapView view = new IndoorMapView(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        view.addMapInteractionListener(recorder);
        new GalrivoMapLoader(view, recorder).loadMap(BUILDING, floor);
        await(() -> recorder.loaded || recorder.failure != null);
        return view;
    }

    /**
     * Location in the app's files directory where the library's disk cache is expected to keep
     * downloads.
     */
    private File cached(String path) {
        return new File(activity.getFilesDir(), "com.galrivo/" + path);
    }

    @Test
    public void loaderFetchesTheFloorIntoTheViewAndCachesItsIcons() throws Exception {
        IndoorMapView view = loadFloor(FLOOR);

        assertTrue(recorder.loaded);
        view.selectPolygon(ROOM);
        assertEquals(ROOM, view.getSelectedPolygon());
        // Icons are written in the background after the load succeeds, so the test waits.
        // File.length() is 0 for a missing file, so one condition covers both a file not yet
        // created and one still empty.
        await(() -> cached("images/logo-token-12.png").length() > 0 && cached("images/poi-entrance.png").length() > 0);
    }

    @Test
    public void theFloorLoadsAgainFromTheDiskCacheWithTheServerStopped() throws Exception {
        loadFloor(FLOOR);
        // The floor JSON must be on disk before the server stops, or the second load could not be
        // served from the cache.
        await(() -> cached("buildings/maps/" + BUILDING + "/" + FLOOR + ".json").length() > 0);
        server.stop();

        // Without this reset, loaded would still be true from the first load and the second wait
        // would end at once.
        recorder.loaded = false;
        IndoorMapView view = loadFloor(FLOOR);

        assertTrue(recorder.loaded);
        view.selectPolygon(TOILET);
        assertEquals(TOILET, view.getSelectedPolygon());
    }

    @Test
    public void aFloorWithoutPathDataFails() throws Exception {
        // This floor's data lacks path data; the load must report the failure message checked
        // below rather than succeed.
        loadFloor("map-nopaths");

        assertFalse(recorder.loaded);
        assertEquals("IndoorMap is NULL", recorder.failure);
    }

    @Test
    public void controllerListsBuildingsAndTheirMaps() throws Exception {
        MapDataController controller = new MapDataController(activity, new MapDataHolder(new MapGeoJSONParser()),
                MapApiConnector.getProductionInstance());
        controller.addMapDataActionListener(recorder);

        // The assertions expect two onBuildingList calls for one request, the first with an empty
        // list and the second with the building.
        controller.requestBuildingList();
        await(() -> recorder.buildings.size() == 2);
        assertTrue(recorder.buildings.get(0).isEmpty());
        assertEquals("Expo Centre", recorder.buildings.get(1).get(0).getName());
        assertEquals(BUILDING, recorder.buildings.get(1).get(0).getUUID());

        controller.requestAllMapsFor(BUILDING);
        await(() -> recorder.maps != null);
        assertEquals(FLOOR, recorder.maps.get(0).getUUID());
        assertEquals("Hall A - ground floor", recorder.maps.get(0).getName());
    }

    @Test
    public void requestsWithoutTokenWithAWrongTokenOrForAnUnknownBuildingFail() throws Exception {
        try {
            // A call made directly on the connector, without going through a controller, must be
            // refused with AuthorizationException.
            MapApiConnector.getProductionInstance().getBuildings();
            fail();
        } catch (AuthorizationException expected) {
        }

        MapDataController controller = new MapDataController(activity, new MapDataHolder(new MapGeoJSONParser()),
                MapApiConnector.getProductionInstance());
        controller.addMapDataActionListener(recorder);
        // An unknown building must reach onMapListFailed, which adds the first error.
        controller.requestAllMapsFor("no-such-building");
        await(() -> recorder.errors.size() == 1);

        controller.setAuthorizationToken("wrong-token");
        controller.requestBuildingList();
        await(() -> recorder.errors.size() == 2);
        // Even with the request rejected, the test expects exactly one building list delivered
        // alongside the failure.
        assertEquals(1, recorder.buildings.size());
    }

    /**
     * Same setup as in the tests above: a fresh holder and parser, the production connector, and
     * the recorder as listener.
     */
    private MapDataController controller() {
        MapDataController controller = new MapDataController(activity, new MapDataHolder(new MapGeoJSONParser()),
                MapApiConnector.getProductionInstance());
        controller.addMapDataActionListener(recorder);
        return controller;
    }

    @Test
    public void aMissingFloorOrBuildingFailsTheLoadAndLeavesNoSpinner() throws Exception {
        loadFloor("no-such-floor");
        assertFalse(recorder.loaded);
        assertNotNull(recorder.failure);
        // Advances the looper clock by a second, so any delayed dismissal of the progress dialog
        // has run before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner == null || !spinner.isShowing());

        // a building that fails a floor's load no longer holds back a later list of its floors
        recorder.failure = null;
        // Reset above so the wait below ends only on this controller's own failure and not on the
        // floor failure from the view.
        MapDataController controller = controller();
        controller.loadMap("no-such-building", FLOOR);
        await(() -> recorder.failure != null);
        controller.requestAllMapsFor(BUILDING);
        await(() -> recorder.maps != null);
    }

    /**
     * Returns 0 while the controller has no map yet and throws, so await keeps polling instead of
     * erroring. The caller compares the result exactly against values in the served data.
     */
    private static double outlineTop(MapDataController controller) {
        try {
            return controller.getIndoorMap().getMapOutline().getMaxLatitude();
        } catch (MapDataControllerException notYet) {
            return 0;
        }
    }

    @Test
    public void aFloorLoadedAgainFromMemoryKeepsItsBuildingsOutline() throws Exception {
        server.stop();
        // This test needs two buildings, which the data in this folder provides, so the default
        // server is swapped for one serving it.
        server = startMapServer(new File("stubs/mapapi/data"));
        MapDataController controller = controller();

        controller.loadMap("d_AfH54h9Uo", "1manINzhYr8");
        await(() -> outlineTop(controller) == 50.0606);
        controller.loadMap("ssfUi_i_I-U", "sZBkmbPCFgQ");
        await(() -> outlineTop(controller) == 50.0706);
        // The third load repeats the first; its outline top must change back from 50.0706 to
        // 50.0606 and not keep the second building's outline.
        controller.loadMap("d_AfH54h9Uo", "1manINzhYr8");
        await(() -> outlineTop(controller) == 50.0606);
    }

    @Test
    public void anImageTheServerLacksIsReportedAsFailed() throws Exception {
        List<String> failed = new ArrayList<>();
        MapApiConnector connector = MapApiConnector.getProductionInstance();
        connector.addImageDownloadListener(new ImageDownloadListener() {
            @Override public void onImageDownloadSuccess(String requestId, InputStream inputStream) { }
            // Records the id of each failed request; the wait below ends once one arrives.
            @Override public synchronized void onImageDownloadFailed(String requestId) { failed.add(requestId); }
        });
        // The URL is built from the server's address, so the request reaches the test server and
        // the file is absent there.
        connector.getImage(server.getUrl() + "/images/logotypes/none.png");
        await(() -> failed.size() == 1);
    }

    @Test
    public void mercatorPointsGiveXFromLongitudeAndYFromLatitude() throws Exception {
        // The bounds (50, 19, 51, 20) map onto a 100 by 200 pixel area. getPixelsFromMercator
        // takes latitude first, yet x must come from the longitude 19.25 and y from the latitude
        // 50.5.
        CoordinatesLayer layer = new CoordinatesLayer(new Bounds(50, 19, 51, 20), 100, 200);
        PointF point = layer.getPixelsFromMercator(50.5, 19.25);
        assertEquals(layer.getPixelX(19.25), point.x, 0.01);
        assertEquals(layer.getPixelY(50.5), point.y, 0.01);

        // on a panned map, the map pixels are the base pixels through the map's matrix
        IndoorMapController controller = loadFloor(FLOOR).getMapController();
        // Panning makes the map matrix differ from identity, so base and shown pixels really
        // differ and the check below is not trivially true.
        controller.translateMapBy(30, 40);
        PointF base = controller.translateMercatorToPixels(50.0602, 19.9007);
        PointF shown = controller.translateMercatorToMapPixels(50.0602, 19.9007);
        assertEquals(controller.mapPointsToMatrixCoordinates(base.x, base.y).x, shown.x, 0.01);
        assertEquals(controller.mapPointsToMatrixCoordinates(base.x, base.y).y, shown.y, 0.01);
    }

    @Test
    public void theSavedStateKeepsTheSelectionThroughAParcel() throws Exception {
        IndoorMapView view = loadFloor(FLOOR);
        view.selectPolygon(ROOM);
        // saveHierarchyState stores a view's state only when it has an id, keyed by that id, which
        // is why 7 is read back below.
        view.setId(7);
        SparseArray<Parcelable> saved = new SparseArray<>();
        view.saveHierarchyState(saved);

        Parcel parcel = Parcel.obtain();
        saved.get(7).writeToParcel(parcel, 0);
        // Rewinds the parcel to the start so createFromParcel reads what was just written.
        parcel.setDataPosition(0);
        IndoorMapViewState restored = IndoorMapViewState.CREATOR.createFromParcel(parcel);
        assertEquals(ROOM, restored.getSelectedObjectID());
        assertEquals(BUILDING, restored.getBuildingUUID());
        assertEquals(FLOOR, restored.getMapUUID());
    }

    @Test
    public void aHeadingBeforeAnyMapAndATapOnOverlappingElements() {
        // Setting a heading on a view that has no map loaded must not throw.
        new IndoorMapView(activity).updateDirection(90, false);

        // the element painted on top, index 0, takes the touch
        CoreLayer layer = new CoreLayer();
        MapElement top = new MapElement(new ColorDrawable(), new NullIndoorObject());
        MapElement under = new MapElement(new ColorDrawable(), new NullIndoorObject());
        top.getDrawable().setBounds(0, 0, 10, 10);
        under.getDrawable().setBounds(0, 0, 10, 10);
        layer.addElement(top);
        layer.addElement(under);
        // Both drawables cover 0..10 in each axis, so the point (5, 5) hits both and only the
        // stacking order decides.
        layer.onTouch(5, 5, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(top == layer.getTouchedMapElement());
    }

    @Test
    public void aLargeFingerprintPinIsScaledDown() throws Exception {
        IndoorMapView view = loadFloor(FLOOR);
        // a 12 px pin wanted 6 px wide (a quarter of the scale)
        assertEquals(6, MapDrawableFactory.getFingerprintDrawableForPoint(view, new PointF(50, 50), 24).getBounds().width());
    }

    @Test
    public void selectionByIdAndByTapReachesTheListener() throws Exception {
        IndoorMapView view = loadFloor(FLOOR);

        // The looper is idled after each call, so listener callbacks posted through it are
        // recorded before the list is read.
        view.selectPolygon(ROOM);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+" + ROOM + " by code", recorder.selections.get(0));
        view.clearPolygonSelection();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getSelectedPolygon());
        assertEquals("-" + ROOM + " by code", recorder.selections.get(1));

        // The coordinates lie inside the toilet's polygon; a tap selects it with userInteraction
        // set, giving the "by user" entry.
        tap(view, 50.0602, 19.9007);
        assertEquals(TOILET, view.getSelectedPolygon());
        assertEquals("+" + TOILET + " by user", recorder.selections.get(2));

        // The assertion expects no object at this point, so a tap there clears the selection.
        tap(view, 50.0608, 19.9002);
        assertNull(view.getSelectedPolygon());
    }

    public static void tap(IndoorMapView view, double latitude, double longitude) throws Exception {
        // Mercator goes to base map pixels and then through the map matrix to view coordinates,
        // because touch events use view coordinates. The down and up events are 100 ms apart at
        // the same point.
        PointF pixels = view.getPixelPointFromMercator(latitude, longitude);
        PointF at = view.getMapController().mapPointsToMatrixCoordinates(pixels.x, pixels.y);
        long down = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.onTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, at.x, at.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void locationIsShownAtAnObjectAndTheMapCentresOnIt() throws Exception {
        IndoorMapView view = loadFloor(FLOOR);

        view.setLocation(TOILET);
        assertEquals(TOILET, view.getLocation());
        view.hideLocation();
        assertFalse(view.isFusionPositionVisible());

        // Both the room's latitude 50.0601 to 50.0604 and its longitude 19.9001 to 19.9004 must
        // contain the centre once the timed centring has run during the one-second idle.
        view.centerOnLocation(ROOM);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Coordinates center = view.getCenterPointMercator();
        assertTrue(center.getLatitude() > 50.0601 && center.getLatitude() < 50.0604);
        assertTrue(center.getLongitude() > 19.9001 && center.getLongitude() < 19.9004);
    }

    @Test
    public void pathAndPinAreShownAndHidden() throws Exception {
        IndoorMapView view = loadFloor(FLOOR);

        view.showPath(ROOM, TOILET);
        assertTrue(view.isPathVisible());
        view.hidePath();
        assertFalse(view.isPathVisible());

        view.showPin(ROOM);
        assertTrue(pin(view).getDrawable().isVisible());
        // The pin's latitude at the room is kept so the test can prove that showing it at the
        // toilet moves it.
        double roomLatitude = ((PinPoint) pin(view)).getLatLong().getLatitude();
        view.hidePin();
        assertFalse(pin(view).getDrawable().isVisible());
        view.showPin(TOILET);
        assertTrue(pin(view).getDrawable().isVisible());
        assertNotEquals(roomLatitude, ((PinPoint) pin(view)).getLatLong().getLatitude(), 0.000001);

        // a floor loaded again into the view: the pin shows on it
        recorder.loaded = false;
        new GalrivoMapLoader(view, recorder).loadMap(BUILDING, FLOOR);
        await(() -> recorder.loaded);
        view.showPin(ROOM);
        assertTrue(pin(view).getDrawable().isVisible());
    }

    @Test
    public void aStraightRouteIsDrawn() throws Exception {
        IndoorMapView view = loadFloor(FLOOR);
        // The view has a size from the layout in loadFloor; Bitmap.createBitmap throws on a zero
        // width or height.
        Bitmap without = render(view);

        // nodes 1 and 2 share one longitude
        view.showPath(50.0600, 19.9005, 50.0605, 19.9005);
        assertTrue(view.isPathVisible());
        // The route must change the pixels compared with the frame drawn without it.
        assertFalse(without.sameAs(render(view)));
    }

    private static Bitmap render(IndoorMapView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.drawMap(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Returns the first PinPoint in the marker layer, and otherwise fails the test with an
     * AssertionError.
     */
    private static MapElement pin(IndoorMapView view) {
        for (MapElement element : view.getMarkerLayer().getLayerElements()) {
            if (element instanceof PinPoint) {
                return element;
            }
        }
        throw new AssertionError("no pin");
    }

    @Test
    public void zoomPinchPanAndRotateChangeTheTransform() throws Exception {
        IndoorMapView view = loadFloor(FLOOR);

        double zoom = view.getZoomLevel();
        view.zoomIn();
        view.zoomIn();
        // The tolerance is 1% of the starting zoom. Two zoomIn calls give a factor of 1.25 × 1.25
        // = 1.5625, and a zoomOut then gives 1.5625 × 0.75 = 1.171875.
        assertEquals(zoom * 1.25 * 1.25, view.getZoomLevel(), zoom * 0.01);
        view.zoomOut();
        assertEquals(zoom * 1.25 * 1.25 * 0.75, view.getZoomLevel(), zoom * 0.01);

        zoom = view.getZoomLevel();
        // pinch: two fingers move apart
        gesture(view, new float[]{100, 200, 220, 200}, new float[]{40, 200, 280, 200});
        assertTrue(view.getZoomLevel() > zoom);

        // pan: one finger drags
        Coordinates before = view.getCenterPointMercator();
        long down = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Five moves of 20 px take the finger 100 px to the right, ending where ACTION_UP is sent
        // at x = 200.
        for (int i = 1; i <= 5; i++) {
            view.onTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, 100 + 20 * i, 100, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 200, 100, 0));
        assertNotEquals(before.getLongitude(), view.getCenterPointMercator().getLongitude(), 0.0000001);

        // rotation: the second finger circles the first by 90 degrees
        double angle = view.getMapCoordinatesRotationAngle();
        // The second finger goes from (260, 200) to (160, 300), so its offset from the first
        // finger at (160, 200) turns from (100, 0) to (0, 100). The angle must change by more than
        // 5 degrees.
        gesture(view, new float[]{160, 200, 260, 200}, new float[]{160, 200, 160, 300});
        assertNotEquals(angle, view.getMapCoordinatesRotationAngle(), 5);
    }

    /**
     * Two fingers go down at from[0..1] and from[2..3] and move in steps to the points in to.
     */
    private static void gesture(IndoorMapView view, float[] from, float[] to) {
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // ids differ from indices, as they may on a device
            properties[i].id = i + 3;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        // The one-pointer events pass count 1, so only the first properties entry and the first
        // coordinates are used.
        view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, properties, coords(from, 0, 1), 0, 0, 1, 1, 0, 0, 0, 0));
        // The pointer index 1 is packed into the action bits, which tells the view that the second
        // pointer went down.
        view.onTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, properties, coords(from, 0, 2), 0, 0, 1, 1, 0, 0, 0, 0));
        for (int step = 1; step <= 10; step++) {
            float[] now = new float[4];
            for (int i = 0; i < 4; i++) {
                // Linear interpolation over ten steps. At step 5 of the pinch, the first finger's
                // x is 100 + (40 − 100) × 5 / 10 = 70.
                now[i] = from[i] + (to[i] - from[i]) * step / 10f;
            }
            view.onTouchEvent(MotionEvent.obtain(down, down + 10 + 20 * step, MotionEvent.ACTION_MOVE, 2, properties, coords(now, 0, 2), 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The second pointer lifts first, then ACTION_UP ends the gesture with the first finger at
        // its end point.
        view.onTouchEvent(MotionEvent.obtain(down, down + 240, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, properties, coords(to, 0, 2), 0, 0, 1, 1, 0, 0, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(down, down + 250, MotionEvent.ACTION_UP, 1, properties, coords(to, 0, 1), 0, 0, 1, 1, 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads count x,y pairs starting at pair first. For example, first 0 and count 2 read
     * points[0..3].
     */
    private static MotionEvent.PointerCoords[] coords(float[] points, int first, int count) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * (first + i)];
            coords[i].y = points[2 * (first + i) + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return coords;
    }

    /**
     * Keeps each callback's result in a field for the tests to poll. Loader failures and data-load
     * failures share failure, so either can end a wait. The callbacks that append to lists are
     * synchronized on the recorder.
     */
    static class Recorder implements GalrivoMapLoaderListener, MapDataActionListener, IMapInteractionListener {
        boolean loaded;
        String failure;
        final List<List<BuildingInfo>> buildings = new ArrayList<>();
        List<MapIdentifier> maps;
        final List<APIError> errors = new ArrayList<>();
        final List<String> selections = new ArrayList<>();

        @Override public void onGalrivoMapLoadSuccess() { loaded = true; }
        @Override public void onGalrivoMapLoadFailed(String errorMessage) { failure = errorMessage; }
        @Override public void onMapDataLoaded(String buildingId, String mapId) { }
        @Override public void onMapDataLoadFailed(APIError error) { failure = error.message(); }
        @Override public synchronized void onBuildingList(List<BuildingInfo> buildingsList) { buildings.add(buildingsList); }
        @Override public synchronized void onBuildingListFailed(APIError error) { errors.add(error); }
        @Override public void onMapList(List<MapIdentifier> mapsList) { maps = mapsList; }
        @Override public synchronized void onMapListFailed(APIError error) { errors.add(error); }
        @Override public void onMapTouchedAt(PointF mapViewPoint, Coordinates coordinates) { }
        @Override public void onMapObjectSelected(IndoorObject indoorObject, boolean isSelected, boolean userInteraction) {
            // Entries have the form "+id by user" or "-id by code": the sign shows selection or
            // deselection, the suffix shows whether a touch caused it.
            selections.add((isSelected ? "+" : "-") + indoorObject.getID() + (userInteraction ? " by user" : " by code"));
        }
        @Override public void onMapObjectLongClicked(IndoorObject indoorObject) { }
    }
}
