package com.brataro.adfairs.expoxxi.utils.api;

import com.google.gson.annotations.SerializedName;

/**
 * Body of registerToPush: the device's GCM registration id, and whether it subscribes to the
 * fair's messages or unsubscribes.
 */
public class GcmRegistrationParams {

    @SerializedName("registration_id")
    public String registrationId;
    public boolean subscribe;

    public GcmRegistrationParams(String registrationId, boolean subscribe) {
        this.registrationId = registrationId;
        this.subscribe = subscribe;
    }
}
