/*
 * Callbacks for three map data requests, each paired as a success method and a failure method
 * taking an APIError: loading map data (reported by building and map identifiers), listing
 * buildings and listing maps.
 */
package com.galrivo.android.map.controller;

import com.galrivo.android.common.utils.APIError;
import com.galrivo.android.map.download.BuildingInfo;
import com.galrivo.android.map.download.MapIdentifier;

import java.util.List;

public interface MapDataActionListener {

    void onMapDataLoaded(String buildingId, String mapId);

    void onMapDataLoadFailed(APIError error);
    
    void onBuildingList(List<BuildingInfo> buildingsList);

    void onBuildingListFailed(APIError error);

    void onMapList(List<MapIdentifier> mapsList);

    void onMapListFailed(APIError error);
}
