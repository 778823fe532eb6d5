package com.brataro.adfairs.expoxxi.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Settings kept in the app's shared preferences.
 */
public class PreferenceTools {

    private static final String FAIR_ID = "fair_id";
    private static final String VISITOR_TOKEN = "visitor_token";

    /**
     * @return the backend id of the current fair, or -1 when none is chosen
     */
    public static long getFairID(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(FAIR_ID, -1);
    }

    public static void setFairID(Context context, long fairId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(FAIR_ID, fairId).apply();
    }

    /**
     * @return the token of the signed-in visitor that the backend's calls take, or null
     */
    public static String getVisitorToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(VISITOR_TOKEN, null);
    }

    public static void setVisitorToken(Context context, String token) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(VISITOR_TOKEN, token).apply();
    }
}
