package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Part of the stand-in for Google Play Services: answers that the services are there, or the
 * ConnectionResult code in the system property gms.availability (set by a run or a test).
 */
public class GoogleApiAvailability {

    public static final String AVAILABILITY_PROPERTY = "gms.availability";

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return Integer.getInteger(AVAILABILITY_PROPERTY, ConnectionResult.SUCCESS);
    }

    /**
     * Missing, outdated or disabled services can be put right by the user.
     */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services are not available (" + errorCode + ").").create();
    }
}
