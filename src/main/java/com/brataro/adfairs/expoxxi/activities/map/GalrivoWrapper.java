package com.brataro.adfairs.expoxxi.activities.map;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Translates between map positions, Galrivo floor and building UUIDs, backend room ids and
 * beacon majors. Every lookup map stays empty unless the constructor input passes both checks.
 */
public class GalrivoWrapper {

    private final HashMap<Integer, Integer> beaconOnRoomIdMap;
    private Map<Integer, String> mapIndoorPositionToFloor = new HashMap<>();
    private HashMap<String, String> mapIndoorFloorToBuilding = new HashMap<>();
    private Map<Integer, Integer> mapAdfairsRoomIdToMapPos = new HashMap<>();

    public GalrivoWrapper(LinkedHashMap<String, List<String>> mapIndoorFloorUUIDsAndBuildingUUIDs, List<Integer> adfairsRoomsIdOrder, HashMap<Integer, Integer> beaconOnRoomIdMap) throws RuntimeException {
        this.beaconOnRoomIdMap = beaconOnRoomIdMap;

        if (mapIndoorFloorUUIDsAndBuildingUUIDs != null && !mapIndoorFloorUUIDsAndBuildingUUIDs.isEmpty()) {

            // The order list must have one entry per floor, or nothing is indexed. Positions are
            // assigned per floor, so a building with several floors uses several order entries.
            int floorCount = 0;
            for (List<String> floors : mapIndoorFloorUUIDsAndBuildingUUIDs.values()) {
                floorCount += floors.size();
            }
            if (adfairsRoomsIdOrder != null && floorCount == adfairsRoomsIdOrder.size()) {
                int mapPos = 0;
                for (String buildingUUID : mapIndoorFloorUUIDsAndBuildingUUIDs.keySet()) {
                    List<String> floors = mapIndoorFloorUUIDsAndBuildingUUIDs.get(buildingUUID);
                    for (String mapUUID : floors) {
                        mapIndoorPositionToFloor.put(mapPos, mapUUID);
                        mapIndoorFloorToBuilding.put(mapUUID, buildingUUID);
                        mapAdfairsRoomIdToMapPos.put(adfairsRoomsIdOrder.get(mapPos), mapPos);
                        mapPos++;
                    }
                }
            }
        }
    }

    public int getMapPosByBeaconMajor(int beaconMajor) {
        // -1 means the major is not in beaconOnRoomIdMap, that map is null, or its room has no
        // map position.
        int result = -1;
        if (beaconOnRoomIdMap != null && mapAdfairsRoomIdToMapPos != null && beaconOnRoomIdMap.containsKey(beaconMajor)) {
            result = getMapPosByAdfairsRoomId(beaconOnRoomIdMap.get(beaconMajor));
        }

        return result;
    }

    /**
     * -1 means the room has no map position.
     */
    public int getMapPosByAdfairsRoomId(int adfairsRoomId) {
        if (mapAdfairsRoomIdToMapPos != null) {
           Integer mapPos = mapAdfairsRoomIdToMapPos.get(adfairsRoomId);
           return mapPos != null ? mapPos : -1;
        } else {
            return 0;
        }
    }

    String getBuildingUUID(String floorUUID) {
        String result = "";
        if (!TextUtils.isEmpty(floorUUID) && mapIndoorFloorToBuilding != null) {
            // An unknown floor UUID gives null from the map, not the empty default.
            result = mapIndoorFloorToBuilding.get(floorUUID);
        }

        return result;
    }

    String getMapUUIDForPosition(int mapPos) {
        String result = "";
        if (mapIndoorPositionToFloor != null) {
            // An unknown position gives null from the map, not the empty default.
            result = mapIndoorPositionToFloor.get(mapPos);
        }

        return result;
    }



}
