/*
 * On its worker thread, aligns push registration for the fairs in the local FairStatus table with
 * the backend. Without a stored registration id it registers synchronously, then sends the new id
 * for each fair flagged as registered and clears the flag wherever sending fails. With an id, it
 * sends it for fairs that should be registered but are not, and sets the flag when the send
 * succeeds. It then releases any wake lock held by either receiver.
 */
package com.brataro.adfairs.expoxxi.utils.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.activeandroid.query.Select;
import com.brataro.adfairs.expoxxi.model.FairStatus;
import com.brataro.adfairs.expoxxi.receivers.AppUpdateReceiver;
import com.brataro.adfairs.expoxxi.receivers.BootReceiver;

import java.util.List;

import timber.log.Timber;

public class PushRegistrationService extends IntentService {

    public static final String TAG = "PushService TestD";

    private GcmClient mGcmClient;

    public PushRegistrationService() {
        super(TAG);
        mGcmClient = new GcmClient(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Timber.i("onHandleIntent e");
        if (mGcmClient.checkPlayServices()) {
            String regId = mGcmClient.getRegistrationId();
            if(regId.isEmpty()) {
                Timber.i("Launching registration sync");
                regId = mGcmClient.registerSync();
                if(!regId.isEmpty()) {
                    // A cleared flag later matches the else-branch query if
                    // shouldBeRegisteredToPush is set, so that fair is retried on a later run.
                    List<FairStatus> statuses = new Select().from(FairStatus.class).where("isRegisteredToPush = 1").execute();
                    for(FairStatus fairStatus: statuses) {
                        if(!mGcmClient.sendRegistrationIdToBackend(true, regId, fairStatus.fairEventId)) {
                            fairStatus.isRegisteredToPush = false;
                            fairStatus.save();
                        }
                    }
                }
            } else {
                List<FairStatus> statuses = new Select().from(FairStatus.class).where("isRegisteredToPush = 0 AND shouldBeRegisteredToPush = 1").execute();
                for(FairStatus fairStatus: statuses) {
                    if(mGcmClient.sendRegistrationIdToBackend(true, regId, fairStatus.fairEventId)) {
                        fairStatus.isRegisteredToPush = true;
                        fairStatus.save();
                    }
                }
            }

        } else {
            Timber.i("No valid Google Play Services APK found.");
        }

        if(intent != null) {
            // Both receivers are called because either one may have started this service. Each
            // call only releases a wake lock whose id the intent carries.
            AppUpdateReceiver.completeWakefulIntent(intent);
            BootReceiver.completeWakefulIntent(intent);
            Timber.i("onHandleIntent x");
        }
    }
}
