package com.galrivo.android.map.download;

import com.google.gson.JsonElement;
import com.galrivo.android.common.utils.APIError;

import java.util.List;

/**
 * Success callbacks hand over both the parsed result and the raw JSON. Failures carry a tag and an
 * APIError.
 */
public interface PoisApiListener {
    void onPoiGetSuccess(String success, Poi poi, JsonElement rawBody);
    void onPoiGetFailed(String tag, APIError apiError);

    void onPoiListGetSuccess(String success, List<Poi> poi, JsonElement rawBody);
    void onPoiListGetFailed(String tag, APIError apiError);
}
