/*
 * Callbacks paired per request: a success carrying the parsed model and its raw JSON, or a failure
 * carrying an APIError, both tagged with the caller's requestId.
 */
package com.galrivo.android.map.download;

import com.google.gson.JsonElement;
import com.galrivo.android.common.utils.APIError;

import java.util.List;

/**
 * A listener for getting buildings and maps from API.
 */
public interface BuildingsApiListener {
    /**
     * List results are BuildingInfo summaries, not full Building objects.
     */
    void onBuildingListGetSuccess(String requestId, List<BuildingInfo> buildings, JsonElement rawJson);

    void onBuildingListGetFailed(String requestId, APIError error);

    void onBuildingGetSuccess(String requestId, Building building, JsonElement rawJson);

    void onBuildingGetFailed(String requestId, APIError error);

    void onMapGetSuccess(String requestId, MapData map, JsonElement rawJson);

    void onMapGetFailed(String requestId, APIError error);
}
