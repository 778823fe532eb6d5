package com.brataro.adfairs.expoxxi.utils.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.brataro.adfairs.expoxxi.utils.ExecutorProvider;
import com.brataro.adfairs.expoxxi.utils.api.ApiClient;
import com.brataro.adfairs.expoxxi.utils.api.GcmRegistrationParams;
import com.brataro.adfairs.expoxxi.utils.bus.BusProvider;
import com.brataro.adfairs.expoxxi.utils.bus.GcmStateChangedEvent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.Locale;

import retrofit.RetrofitError;
import timber.log.Timber;

/**
 * Push registration: Play Services' availability, the GCM registration id (kept with the app
 * version that got it) and the fairs' subscriptions on the backend. The blocking calls must run
 * off the main thread; the Async forms post GcmStateChangedEvent.
 */
public class GcmClient {

    public static final String SENDER_ID = "expoxxi";
    private static final String PROPERTY_REG_ID = "gcm_registration_id";
    private static final String PROPERTY_APP_VERSION = "gcm_app_version";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private final Context mContext;

    /**
     * Keeps the context only: a service builds this before its base context is attached.
     */
    public GcmClient(Context context) {
        mContext = context;
    }

    public boolean checkPlayServices() {
        return checkPlayServices(false);
    }

    /**
     * @param showError on an Activity, show Play Services' dialog for an error the user can put
     *                  right
     */
    public boolean checkPlayServices(boolean showError) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(mContext);
        if (result != ConnectionResult.SUCCESS && showError && availability.isUserResolvableError(result) && mContext instanceof Activity) {
            availability.getErrorDialog((Activity) mContext, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
        }
        return result == ConnectionResult.SUCCESS;
    }

    public boolean isPlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext) == ConnectionResult.SUCCESS;
    }

    /**
     * @return false when this device can't have push at all
     */
    public boolean isPushSupported() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(mContext);
        return result == ConnectionResult.SUCCESS || availability.isUserResolvableError(result);
    }

    /**
     * @return the stored registration id, or "" when there is none or another app version got it
     */
    public String getRegistrationId() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (preferences.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) != getAppVersion()) {
            return "";
        }
        return preferences.getString(PROPERTY_REG_ID, "");
    }

    /**
     * Registers with GCM and stores the id. Blocks.
     *
     * @return the new id, or "" when registration failed
     */
    public String registerSync() {
        try {
            String regId = GoogleCloudMessaging.getInstance(mContext).register(SENDER_ID);
            PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                    .putString(PROPERTY_REG_ID, regId).putInt(PROPERTY_APP_VERSION, getAppVersion()).apply();
            return regId;
        } catch (IOException e) {
            Timber.e(e, "GCM registration failed");
            return "";
        }
    }

    /**
     * Registers with GCM and subscribes to the fair, off the main thread.
     */
    public void registerInBackground(final long fairId) {
        post(GcmStateChangedEvent.State.SENDING_MESSAGE, true);
        ExecutorProvider.run(() -> {
            String regId = registerSync();
            post(GcmStateChangedEvent.State.REGISTRATION_FINISHED, !regId.isEmpty() && sendRegistrationIdToBackend(true, regId, fairId));
        });
    }

    public void sendRegistrationIdToBackendAsync(final boolean register, final String regId, final long fairId) {
        post(GcmStateChangedEvent.State.SENDING_MESSAGE, true);
        ExecutorProvider.run(() -> post(register ? GcmStateChangedEvent.State.REGISTRATION_FINISHED
                : GcmStateChangedEvent.State.UNREGISTRATION_FINISHED, sendRegistrationIdToBackend(register, regId, fairId)));
    }

    /**
     * Subscribes the id to the fair's messages, or unsubscribes it. Blocks.
     *
     * @return whether the backend took it
     */
    public boolean sendRegistrationIdToBackend(boolean register, String regId, long fairId) {
        try {
            ApiClient.getRetroClient().registerToPush(fairId, Locale.getDefault().getLanguage(), new GcmRegistrationParams(regId, register));
            return true;
        } catch (RetrofitError e) {
            Timber.e(e, "Push registration of fair %d not sent", fairId);
            return false;
        }
    }

    private static void post(GcmStateChangedEvent.State state, boolean success) {
        BusProvider.getInstance().post(new GcmStateChangedEvent(state, success));
    }

    private int getAppVersion() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
