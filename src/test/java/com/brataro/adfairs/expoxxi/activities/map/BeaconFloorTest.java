/*
 * Drives the Map tab's floor switching from beacons. Each test starts the map server on
 * stubs/mapapi/data, seeds the fair, clears the cached map data and routes AltBeacon ranging
 * through a StaticBeaconSimulator, then opens the activity through MapTab. around() feeds a beacon
 * set through BeaconRadio scan cycles. The tests read the result from the current title, MapTab's
 * load count and the latest toast. The simulator is set statically on BeaconManager, so tearDown
 * removes it after closing the activity and the server.
 */
package com.brataro.adfairs.expoxxi.activities.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brataro.adfairs.expoxxi.FairData;
import com.brataro.adfairs.expoxxi.LaunchAppTest;
import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.TabEnum;
import com.galrivo.android.map.GalrivoMapTest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import beacons.BeaconRadio;
import mapapi.MapApiServer;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.simulator.StaticBeaconSimulator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Beacon floor switching on the Map tab, with the beacons of AltBeacon's simulator handed to the
 * app by the radio stand-in (stubs/beacons).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeaconFloorTest {

    private static final String FAIR_UUID = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";

    private Application app;
    private MapApiServer server;
    private MapTab mapTab;
    private final StaticBeaconSimulator simulator = new StaticBeaconSimulator();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = GalrivoMapTest.startMapServer(new File("stubs/mapapi/data"));
        FairData.seed(app);
        MapTabTest.resetMapData();
        // the device has Bluetooth LE; its beacons come from the simulator
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Installed before MapTab builds the activity below, so the map page starts ranging with
        // the simulator already in place.
        BeaconManager.setBeaconSimulator(simulator);

        mapTab = new MapTab(new Intent());
    }

    @After
    public void tearDown() {
        mapTab.controller.pause().stop().destroy();
        server.stop();
        BeaconManager.setBeaconSimulator(null);
    }

    /**
     * Builds a beacon with the fair's UUID whose major (id2) is what the tests vary. The minor is
     * fixed at 1, and rssi decides which beacon counts as nearest.
     */
    private static Beacon beacon(int major, int rssi) {
        return new Beacon.Builder().setId1(FAIR_UUID).setId2(String.valueOf(major)).setId3("1")
                .setRssi(rssi).setTxPower(-59).setBeaconTypeCode(0x0215).build();
    }

    /** The beacons around for three scan cycles. */
    private void around(Beacon... beacons) {
        simulator.setBeacons(new ArrayList<>(Arrays.asList(beacons)));
        // The same simulated set is run through three scan cycles before the test checks the
        // outcome.
        for (int cycle = 0; cycle < 3; cycle++) {
            BeaconRadio.scanCycle(app);
        }
    }

    private String floor() {
        return mapTab.title(1);
    }

    @Test
    public void theNearestBeaconsMajorSwitchesTheFloorAndAnUnknownOneDoesNot() throws Exception {
        assertFalse(BeaconManager.getInstanceForApplication(app).getRangedRegions().isEmpty());

        // 60111 at -55 is stronger than 41169 at -90, so it is the nearest beacon. Its floor,
        // Sobieski 1, loads once and shows the refresh toast.
        around(beacon(41169, -90), beacon(60111, -55));
        mapTab.awaitLoads(1);
        assertEquals("Sobieski 1", floor());
        assertEquals(app.getString(R.string.map_refresh_on_current_floor), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The nearest beacon now has a major the map does not know (12345 at -40). So the floor
        // and the load count must stay as they were, and no toast may appear.
        around(beacon(12345, -40), beacon(60111, -80));
        // Leaves time for any load that the unknown major might start, before the count is
        // checked.
        Thread.sleep(300);
        assertEquals(1, mapTab.loads);
        assertEquals("Sobieski 1", floor());
        assertEquals(0, ShadowToast.shownToastCount());

        // back on the page, the first floor can be switched to as well
        LaunchAppTest.selectTab(mapTab.activity, TabEnum.MENU);
        // Hiding the page stops the scan, as the next test shows, so reselecting the Map tab has
        // to start ranging again before major 33610 can switch floors.
        LaunchAppTest.selectTab(mapTab.activity, TabEnum.MAP);
        around(beacon(33610, -50));
        mapTab.awaitLoads(2);
        assertEquals("Golden Tulip", floor());
    }

    @Test
    public void hidingThePageStopsTheScan() {
        LaunchAppTest.selectTab(mapTab.activity, TabEnum.DESCRIPTION);

        BeaconManager manager = BeaconManager.getInstanceForApplication(app);
        // With the Description tab selected, the map page neither ranges any region nor keeps a
        // consumer bound, so the beacons fed below must cause no floor load.
        assertTrue(manager.getRangedRegions().isEmpty());
        assertFalse(manager.isAnyConsumerBound());
        around(beacon(60111, -55));
        assertEquals(0, mapTab.loads);
    }
}
