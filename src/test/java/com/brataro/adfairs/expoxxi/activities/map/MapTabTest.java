/*
 * Exercises the Map tab inside MainActivity against a local map server on stubs/mapapi/data and
 * the fair that FairData seeds into each test's database. setUp starts the server, seeds the data
 * and clears MapDataProvider's cached instance. Most tests then call openMap, which opens the
 * activity through MapTab and copies its controller, activity, tab view and map view into fields.
 * Helpers tap map coordinates, answer the scanner and read the title strip. tearDown closes
 * whatever activity a test left in controller, then stops the server.
 */
package com.brataro.adfairs.expoxxi.activities.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brataro.adfairs.expoxxi.FairData;
import com.brataro.adfairs.expoxxi.LaunchAppTest;
import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.MainActivity;
import com.brataro.adfairs.expoxxi.activities.TabEnum;
import com.brataro.adfairs.expoxxi.activities.exhibitors.ExhibitorDetailActivity;
import com.brataro.adfairs.expoxxi.activities.menu.qrscanner.QrScannerActivity;
import com.brataro.adfairs.expoxxi.model.EventSpot;
import com.brataro.adfairs.expoxxi.model.Exhibitor;
import com.brataro.adfairs.expoxxi.model.Room;
import com.brataro.adfairs.expoxxi.utils.bus.BusProvider;
import com.brataro.adfairs.expoxxi.utils.bus.MapRefreshEvent;
import com.brataro.adfairs.expoxxi.views.map.CompassButton;
import com.galrivo.android.map.GalrivoMapTest;
import com.galrivo.android.map.view.IndoorMapView;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import mapapi.MapApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The Map tab's jobs through MainActivity, on the stored fair (FairData) and the floors of
 * stubs/mapapi/data: Golden Tulip (stands 301-304) and Sobieski 1 (stands 311-313).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTabTest {

    /**
     * Holds the altered map data of aFloorWhoseDataMakesNoMapShowsTheFailure; JUnit deletes it
     * after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MapApiServer server;
    /**
     * Stays null when a test never opens MainActivity, as in the scanner test, which is why
     * tearDown checks it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View tab;
    private IndoorMapView map;
    private MapTab mapTab;

    @Before
    public void setUp() throws Exception {
        server = GalrivoMapTest.startMapServer(new File("stubs/mapapi/data"));
        FairData.seed(RuntimeEnvironment.getApplication());
        resetMapData();
    }

    /**
     * The provider caches the fair for the process; each test has its own database.
     */
    public static void resetMapData() throws Exception {
        // Nulls the static sInstance field by reflection, so the next MapDataProvider use builds
        // its data again from the database seeded for the current test rather than from an earlier
        // test's fair.
        Field instance = MapDataProvider.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private void openMap(Intent intent) throws Exception {
        mapTab = new MapTab(intent);
        // Copies MapTab's references into fields. A second openMap call replaces them, so the
        // caller must first destroy the previous controller itself.
        controller = mapTab.controller;
        activity = mapTab.activity;
        tab = mapTab.tab;
        map = mapTab.map;
    }

    private void awaitLoads(int count) throws Exception {
        mapTab.awaitLoads(count);
    }

    private TextView titleView(int child) {
        return mapTab.titleView(child);
    }

    private String title(int child) {
        return mapTab.title(child);
    }

    private void tap(double latitude, double longitude) throws Exception {
        GalrivoMapTest.tap(map, latitude, longitude);
        // Runs the main-thread work the tap posted, so selection views and toasts are in place
        // before the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Centre of stand n (0-based) of the floor at lon0/lat0 in stubs/mapapi/data. */
    private void tapStand(int n, double lon0, double lat0) throws Exception {
        // Stands sit in a row. Stand n's centre is 0.00045 north of the floor origin and 0.00015 +
        // n × 0.00025 east of it, so tapStand(3, 19.9, 50.06) taps latitude 50.06045, longitude
        // 19.90090.
        tap(lat0 + 0.00045, lon0 + 0.00015 + n * 0.00025);
    }

    private ListView selectionList() {
        return tab.findViewById(R.id.selection_list);
    }

    /** Answers the scanner that the map opened with the text it read. */
    private void scan(int requestCode, long exhibitorId) {
        // The map must have started QrScannerActivity for a result, carrying the expected code in
        // its "request code" extra. The helper then answers with RESULT_OK and exhibitorId, where
        // -1 is a scan that named no exhibitor.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QrScannerActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(requestCode, request.intent.getIntExtra("request code", -1));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(MapFragment.EXHIBITOR_ID, exhibitorId));
        // Advances the main looper by 600 ms so that delayed work started by the result runs
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void theFirstFloorLoadsUnderTheRoomsNamesInMapOrder() throws Exception {
        openMap(new Intent());

        // Title 1 is the current floor and title 2 the next one, so the rooms' names follow map
        // order, with Golden Tulip first.
        assertEquals("Golden Tulip", title(1));
        assertEquals("Sobieski 1", title(2));
        map.selectPolygon("301");
        assertEquals("301", map.getSelectedPolygon());
    }

    @Test
    public void aPositionOutOfRangeFallsBackToTheFirstFloor() throws Exception {
        // Room 9 has no floor in the map data, so stand 399 inside it has no map position. Opening
        // on it must toast wrong_stand_id and show the first floor.
        Room sobieski0 = FairData.room(9, "Sobieski 0");
        FairData.stand(399, "C9", sobieski0);

        openMap(new Intent().putExtra("venueID", 399));

        assertEquals(activity.getString(R.string.wrong_stand_id), ShadowToast.getTextOfLatestToast());
        assertEquals("Golden Tulip", title(1));
    }

    @Test
    public void aFloorWhoseDataMakesNoMapShowsTheFailure() throws Exception {
        // Copies only the building file and one floor file into a temporary folder. It then
        // overwrites the floor with JSON that names its uuid and building but holds no map
        // content, and serves that folder in place of stubs/mapapi/data.
        File data = folder.newFolder("data");
        for (String path : new String[]{"buildings/d_AfH54h9Uo.json", "maps/d_AfH54h9Uo/1manINzhYr8.json"}) {
            File copy = new File(data, path);
            copy.getParentFile().mkdirs();
            Files.copy(new File("stubs/mapapi/data", path).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Files.write(new File(data, "maps/d_AfH54h9Uo/1manINzhYr8.json").toPath(),
                "{\"uuid\":\"1manINzhYr8\",\"building\":{\"uuid\":\"d_AfH54h9Uo\"}}".getBytes());
        server.stop();
        server = GalrivoMapTest.startMapServer(data);

        // Opens the activity without openMap, whose MapTab waits for the map controller. The test
        // passes once the failed-to-load toast appears.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
        LaunchAppTest.selectTab(activity, TabEnum.MAP);
        String failed = activity.getString(R.string.failed_to_load_map);
        GalrivoMapTest.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTitleStripSwitchesFloors() throws Exception {
        openMap(new Intent());

        // Clicking the next title switches floors. loads counts floors loaded after the first, so
        // reaching 1 means Sobieski 1 has loaded.
        titleView(2).performClick();
        awaitLoads(1);

        assertEquals("Sobieski 1", title(1));
        map.selectPolygon("312");
        assertEquals("312", map.getSelectedPolygon());
    }

    @Test
    public void tappingAVenueShowsItsRowsAndAnExhibitorRowOpensTheDetail() throws Exception {
        openMap(new Intent());

        // Stand 0 of Golden Tulip has one exhibitor row, and clicking it must start
        // ExhibitorDetailActivity with that row's id as exhibitor_id.
        tapStand(0, 19.9, 50.06);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.map_selection_view).getVisibility());
        assertEquals(1, selectionList().getAdapter().getCount());
        long rowId = selectionList().getAdapter().getItemId(0);
        assertEquals("Bakery Nova", Exhibitor.getById(rowId).title);
        selectionList().performItemClick(null, 0, rowId);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExhibitorDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(rowId, detail.getLongExtra("exhibitor_id", -1));

        // Stand 3 has no exhibitor, so the tap shows the no-data toast. Once an EventSpot with
        // venueID 304 is saved, the same tap lists it as one row named Stage.
        tapStand(3, 19.9, 50.06);
        assertEquals(activity.getString(R.string.map_no_data), ShadowToast.getTextOfLatestToast());

        EventSpot stage = new EventSpot();
        stage.venueID = 304;
        stage.name = "Stage";
        stage.save();
        tapStand(3, 19.9, 50.06);
        assertEquals(1, selectionList().getAdapter().getCount());
        assertEquals("Stage", ((TextView) selectionList().getAdapter().getView(0, null, selectionList()).findViewById(R.id.exhibitorText)).getText().toString());
    }

    @Test
    public void searchFiltersExhibitorsAndAPickOnAnotherFloorSelectsItsStand() throws Exception {
        openMap(new Intent());

        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search_map);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("farm", false);
        ListView results = tab.findViewById(R.id.map_search_list_view);
        // Waits until the search list holds exactly one row for the query farm.
        GalrivoMapTest.await(() -> results.getAdapter().getCount() == 1);

        // Picking that row moves to Sobieski 1, which counts as one load. Stand 312 is then
        // selected and its selection view shown once the main looper has idled.
        results.performItemClick(null, 0, results.getAdapter().getItemId(0));
        awaitLoads(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Sobieski 1", title(1));
        assertEquals("312", map.getSelectedPolygon());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.map_selection_view).getVisibility());
    }

    @Test
    public void theLocationButtonMarksTheScannedStandOnItsFloorAndTogglesTheCompass() throws Exception {
        openMap(new Intent());
        CompassButton button = tab.findViewById(R.id.location_button);

        // a scan that names no exhibitor leaves no spinner
        button.performClick();
        // The location button asks with request code 1001. Answering with -1 must leave the
        // progress bar gone.
        scan(1001, -1);
        assertEquals(View.GONE, tab.findViewById(R.id.progressBar).getVisibility());

        button.performClick();
        // Exhibitor 1003's stand is 312 on Sobieski 1. So the map loads that floor, marks 312 as
        // the location and turns the button into a compass, which the next click turns off again.
        scan(1001, 1003);
        awaitLoads(1);

        assertEquals("Sobieski 1", title(1));
        assertEquals("312", map.getLocation());
        assertTrue(button.isCompass());
        button.performClick();
        assertFalse(button.isCompass());
    }

    @Test
    public void navigationScansForTheStartWhenNeededAndDrawsTheRoute() throws Exception {
        openMap(new Intent());

        // With stand 0 selected, the navigation button asks for a start with request code 1002.
        // Answering with exhibitor 1002 places the location at 303, and a route is drawn.
        tapStand(0, 19.9, 50.06);
        tab.findViewById(R.id.naviButton).performClick();
        scan(1002, 1002);
        assertEquals("303", map.getLocation());
        assertTrue(map.isPathVisible());

        map.hidePath();
        // After the path is hidden, navigating to stand 2 must draw no route and show the
        // route-not-found toast.
        tapStand(2, 19.9, 50.06);
        tab.findViewById(R.id.naviButton).performClick();
        assertFalse(map.isPathVisible());
        assertEquals(activity.getString(R.string.map_error_route_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void intentExtrasOpenTheVenuesFloorWithItsDetailOrNavigate() throws Exception {
        // venueID together with showMap must leave the pager on the Map page, at the venue's
        // floor, with stand 312 selected and its detail shown.
        openMap(new Intent().putExtra("venueID", 312).putExtra("showMap", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TabEnum.MAP.ordinal(), ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        assertEquals("Sobieski 1", title(1));
        assertEquals("312", map.getSelectedPolygon());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.map_selection_view).getVisibility());

        // Destroys the first activity before openMap replaces controller, because tearDown closes
        // only the last one.
        controller.pause().stop().destroy();
        openMap(new Intent().putExtra("venueID", 303).putExtra("navigate", true));
        shadowOf(Looper.getMainLooper()).idle();
        // With navigate set, the map asks for a start, so the test answers the 1002 request with
        // exhibitor 1001 before it expects a route.
        scan(1002, 1001);
        assertTrue(map.isPathVisible());
    }

    @Test
    public void aSidewaysDragOnTheMapPansItAndKeepsTheTab() throws Exception {
        openMap(new Intent());
        ViewPager pager = activity.findViewById(R.id.pager);
        // the page as it settles after the tab's smooth scroll
        pager.scrollTo(pager.getWidth() * TabEnum.MAP.ordinal(), 0);
        Coordinates before = map.getCenterPointMercator();
        int[] at = new int[2];
        map.getLocationInWindow(at);
        // The drag starts at 80% of the map's width and half its height, in window coordinates.
        // Ten moves, 20 ms apart, each go 6% of the width further left, and the release at 220 ms
        // lands at 20%: a 60% swipe to the left.
        float x = at[0] + map.getWidth() * 0.8f;
        float y = at[1] + map.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x - i * map.getWidth() * 0.06f, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x - map.getWidth() * 0.6f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The pager must stay on the Map page while the map's centre longitude changes, so the
        // map, not the pager, consumed the drag.
        assertEquals(TabEnum.MAP.ordinal(), pager.getCurrentItem());
        assertNotEquals(before.getLongitude(), map.getCenterPointMercator().getLongitude(), 0.0000001);
    }

    @Test
    public void theButtonShowsOnlyOnTheMapPage() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
        LaunchAppTest.selectTab(activity, TabEnum.AGENDA);
        // the map page is built beside it and loads its floor
        IndoorMapView beside = LaunchAppTest.tabFragment(activity, TabEnum.MAP).getView().findViewById(R.id.map);
        GalrivoMapTest.await(beside::isControllerInit);
        // The fab must stay hidden on Agenda even after the map page beside it has its controller
        // ready, and show once the Map tab is selected.
        View fab = activity.findViewById(R.id.fab);
        assertNotEquals(View.VISIBLE, fab.getVisibility());

        LaunchAppTest.selectTab(activity, TabEnum.MAP);
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    @Test
    public void aRefreshEventReloadsTheData() throws Exception {
        openMap(new Intent());
        // Room 11 and its stand 321 are added after the map opened. So only the reload that
        // MapRefreshEvent triggers can put Sobieski 2 on the title strip after Sobieski 1.
        Room sobieski2 = FairData.room(11, "Sobieski 2");
        FairData.stand(321, "C1", sobieski2);

        BusProvider.getInstance().post(new MapRefreshEvent());
        awaitLoads(1);

        titleView(2).performClick();
        assertEquals("Sobieski 1", title(1));
        assertEquals("Sobieski 2", title(2));
    }

    @Test
    public void theScannerHandsBackTheExhibitorIdItRead() {
        // Each pair is the scanned text and the exhibitor id expected back. Text that is not a
        // number must give -1, which differs from the default of 0 that getLongExtra uses below.
        String[][] cases = {{"1003", "1003"}, {"not an id", "-1"}};
        for (String[] scanned : cases) {
            // Each case builds a fresh scanner activity, which starts its scan intent during
            // setup; the test then answers that intent with the text.
            ActivityController<QrScannerActivity> scanner = Robolectric.buildActivity(QrScannerActivity.class).setup();
            Intent scan = shadowOf(scanner.get()).getNextStartedActivityForResult().intent;
            assertEquals(QrScannerActivity.SCAN_ACTION, scan.getAction());
            shadowOf(scanner.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(QrScannerActivity.SCAN_RESULT, scanned[0]));

            // The scanner must finish itself after handing the id back in its result intent.
            assertTrue(scanner.get().isFinishing());
            assertEquals(Long.parseLong(scanned[1]), shadowOf(scanner.get()).getResultIntent().getLongExtra(MapFragment.EXHIBITOR_ID, 0));
        }
    }
}
