package com.brataro.adfairs.expoxxi.activities;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.brataro.adfairs.expoxxi.utils.beacons.BeaconScanner;
import com.brataro.adfairs.expoxxi.utils.bus.BusProvider;

/**
 * The app: opens the database and gives the app context to code that has none.
 */
public class Application extends android.app.Application {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        ActiveAndroid.initialize(this);
        // The map's floor follows the nearest beacon while its page shows.
        BusProvider.getInstance().register(new BeaconScanner(this));
    }
}
