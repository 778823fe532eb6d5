package com.brataro.adfairs.expoxxi.receivers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.brataro.adfairs.expoxxi.utils.gcm.PushRegistrationService;

/**
 * Starts PushRegistrationService after the device boots, holding a wake lock until it is done.
 */
public class BootReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, new Intent(context, PushRegistrationService.class));
    }
}
