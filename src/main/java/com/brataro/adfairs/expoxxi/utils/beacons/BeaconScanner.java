/*
 * Finds nearby beacons with the AltBeacon library and reports the nearest one from each ranging
 * pass. A start event adds this as range notifier and binds it to the beacon service. The
 * service's connect callback then begins ranging over a region that matches any identifiers. A
 * stop event ends ranging, removes the notifier and unbinds. mScanning keeps starts and stops
 * paired. The BeaconConsumer methods route the service binding through the application context
 * kept at construction.
 */
package com.brataro.adfairs.expoxxi.utils.beacons;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.brataro.adfairs.expoxxi.utils.bus.BusProvider;
import com.brataro.adfairs.expoxxi.utils.bus.NewClosestBeaconFoundEvent;
import com.brataro.adfairs.expoxxi.utils.bus.StartBeaconScanEvent;
import com.squareup.otto.Subscribe;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import java.util.Collection;

import timber.log.Timber;

/**
 * Ranges the fair's iBeacons with AltBeacon while StartBeaconScanEvent(true) is in force and
 * posts the nearest of each ranging as NewClosestBeaconFoundEvent; StartBeaconScanEvent(false)
 * stops it.
 */
public class BeaconScanner implements BeaconConsumer, RangeNotifier {

    /**
     * Added to the manager's parsers in the constructor; the library reports only beacons that
     * match a registered layout.
     */
    public static final String IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";
    /**
     * Null identifiers match any beacon the parsers recognise.
     */
    private static final Region ALL_BEACONS = new Region("fair beacons", null, null, null);

    private final Context mContext;
    private final BeaconManager mBeaconManager;
    private boolean mScanning;

    public BeaconScanner(Context context) {
        // Binding through the application context keeps the service connection from holding on to
        // a short-lived caller such as an Activity.
        mContext = context.getApplicationContext();
        mBeaconManager = BeaconManager.getInstanceForApplication(mContext);
        mBeaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(IBEACON_LAYOUT));
    }

    @Subscribe
    public void onStartBeaconScan(StartBeaconScanEvent event) {
        // mScanning stops a repeated start from binding twice, and a stop with no start from
        // unbinding.
        if (event.start && !mScanning) {
            mScanning = true;
            // The notifier is added before bind, so it is in place when onBeaconServiceConnect
            // starts ranging.
            mBeaconManager.addRangeNotifier(this);
            mBeaconManager.bind(this);
        } else if (!event.start && mScanning) {
            mScanning = false;
            try {
                // A RemoteException here is only logged; the notifier is still removed and the
                // service unbound.
                mBeaconManager.stopRangingBeaconsInRegion(ALL_BEACONS);
            } catch (RemoteException e) {
                Timber.e(e, "Beacon ranging not stopped");
            }
            mBeaconManager.removeRangeNotifier(this);
            mBeaconManager.unbind(this);
        }
    }

    @Override
    public void onBeaconServiceConnect() {
        try {
            // Ranging can start only once the bound service has connected, which is why it happens
            // here and not in onStartBeaconScan.
            mBeaconManager.startRangingBeaconsInRegion(ALL_BEACONS);
        } catch (RemoteException e) {
            Timber.e(e, "Beacon ranging not started");
        }
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        // A linear scan for the smallest estimated distance. For distances 2.5, 0.8 and 1.2 metres
        // the 0.8 beacon wins. On a tie the first one seen is kept, and an empty pass posts
        // nothing.
        Beacon nearest = null;
        for (Beacon beacon : beacons) {
            if (nearest == null || beacon.getDistance() < nearest.getDistance()) {
                nearest = beacon;
            }
        }
        if (nearest != null) {
            BusProvider.getInstance().post(new NewClosestBeaconFoundEvent(nearest));
        }
    }

    /**
     * BeaconConsumer's binding methods delegate to the stored application context.
     */
    @Override
    public Context getApplicationContext() {
        return mContext;
    }

    @Override
    public void unbindService(ServiceConnection connection) {
        mContext.unbindService(connection);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        return mContext.bindService(intent, connection, flags);
    }
}
