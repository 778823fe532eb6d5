package beacons;

import android.content.Context;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.distance.CurveFittedDistanceCalculator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Bluetooth LE radio and AltBeacon's scanning, which need a device: AltBeacon
 * scans in a JobScheduler job (Android 8 and later) or a bound service, on the radio, and neither
 * runs under Robolectric. One call is one scan cycle: the beacons of AltBeacon's BeaconSimulator
 * (set by the run or the test with BeaconManager.setBeaconSimulator) are handed, region by region,
 * to the ranging notifiers of the regions the app ranges, as the library does at the end of a
 * cycle. Distances come from the library's curve-fitted calculator.
 */
public class BeaconRadio {

    public static void scanCycle(Context context) {
        Beacon.setDistanceCalculator(new CurveFittedDistanceCalculator(0.42093, 6.9476, 0.54992));
        BeaconManager manager = BeaconManager.getInstanceForApplication(context);
        List<Beacon> simulated = BeaconManager.getBeaconSimulator() == null ? new ArrayList<>() : BeaconManager.getBeaconSimulator().getBeacons();
        for (Region region : manager.getRangedRegions()) {
            List<Beacon> seen = new ArrayList<>();
            for (Beacon beacon : simulated) {
                if (region.matchesBeacon(beacon)) {
                    seen.add(beacon);
                }
            }
            for (RangeNotifier notifier : manager.getRangingNotifiers()) {
                notifier.didRangeBeaconsInRegion(seen, region);
            }
        }
    }
}
