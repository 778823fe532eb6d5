package com.google.android.gms.common;

/**
 * Part of the stand-in for Google Play Services (a device service that no registry serves for
 * this build): the availability codes that GcmClient reads.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SERVICE_INVALID = 9;
}
