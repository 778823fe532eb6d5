/*
 * Success and failure callbacks for logo requests, matched to the caller by requestId; successes
 * pass the parsed Logo objects together with the raw JSON they came from.
 */
package com.galrivo.android.map.download;

import com.google.gson.JsonElement;
import com.galrivo.android.common.utils.APIError;

import java.util.List;

/**
 * A listener for getting logos from API.
 */
public interface LogosApiListener {
    void onLogoListGetSuccess(String requestId, List<Logo> logos, JsonElement rawJson);

    void onLogoListGetFailed(String requestId, APIError error);

    void onLogoGetSuccess(String requestId, Logo logo, JsonElement rawJson);

    void onLogoGetFailed(String requestId, APIError error);
}
