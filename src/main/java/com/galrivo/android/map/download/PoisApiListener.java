package com.galrivo.android.map.download;

import com.google.gson.JsonElement;
import com.galrivo.android.common.utils.APIError;

import java.util.List;

/**
 * Success callbacks hand over both the parsed result and the raw JSON. Failures carry the request
 * id and an APIError.
 */
public interface PoisApiListener {
    void onPoiGetSuccess(String requestId, Poi poi, JsonElement rawBody);
    void onPoiGetFailed(String requestId, APIError apiError);

    void onPoiListGetSuccess(String requestId, List<Poi> poi, JsonElement rawBody);
    void onPoiListGetFailed(String requestId, APIError apiError);
}
