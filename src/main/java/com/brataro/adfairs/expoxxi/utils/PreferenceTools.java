package com.brataro.adfairs.expoxxi.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Settings kept in the app's shared preferences.
 */
public class PreferenceTools {

    private static final String FAIR_ID = "fair_id";

    /**
     * @return the backend id of the current fair, or -1 when none is chosen
     */
    public static long getFairID(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(FAIR_ID, -1);
    }

    public static void setFairID(Context context, long fairId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(FAIR_ID, fairId).apply();
    }
}
