package com.brataro.adfairs.expoxxi.utils;

import timber.log.Timber;

/**
 * The app's usage events; no analytics service is attached, so they are logged.
 */
public class TrackerUtils {

    public static void postFairPushSettings(long fairId, boolean enabled) {
        Timber.i("Push of fair %d turned %s", fairId, enabled ? "on" : "off");
    }
}
