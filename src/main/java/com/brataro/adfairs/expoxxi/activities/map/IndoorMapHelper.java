package com.brataro.adfairs.expoxxi.activities.map;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Static configuration that GalrivoWrapper reads together: building and floor UUIDs, backend
 * room ids and beacon majors.
 */
public class IndoorMapHelper {

    /**
     * Room ids run from 7 to 17. The order in getAdfairsRoomIdsOrder, not these values, decides
     * map positions.
     */
    private static final int STADION_1 = 7;
    private static final int STADION_2 = 8;
    private static final int SOBIESKI_0 = 9;
    private static final int SOBIESKI_1 = 10;
    private static final int SOBIESKI_2 = 11;
    private static final int SOBIESKI_3 = 12;
    private static final int SOBIESKI_4 = 13;
    private static final int SOBIESKI_5 = 14;
    private static final int SOBIESKI_6 = 15;
    private static final int SOBIESKI_7 = 16;
    private static final int GOLDEN_TULIP = 17;


    /**
     * Constructs and returns map data that includes pairs {buildingUUID:[floorUUIDs]} needed to operate Galrivo.
     * @return map data.
     */
    public static LinkedHashMap<String, List<String>> getMapData() {

        // LinkedHashMap keeps insertion order, and GalrivoWrapper turns that order into map
        // positions 0, 1, 2 and so on. The n-th floor added here pairs with the n-th id in
        // getAdfairsRoomIdsOrder. Eleven single-floor buildings here match the eleven room ids
        // there.
        LinkedHashMap<String, List<String>> result = new LinkedHashMap<>();

        //If building has more then one floor, must be placed on one line in order of rooms specified by their indexes.
        result.put("d_AfH54h9Uo", Collections.singletonList("1manINzhYr8"));

        result.put("ssfUi_i_I-U", Collections.singletonList("sZBkmbPCFgQ"));
        result.put("VYNqEyI3SCw", Collections.singletonList("EZFGxkOX_J8"));
        result.put("3HqDi9KU-fY", Collections.singletonList("aXC_aLNiS7Q"));
        result.put("RHXoDrWclAE", Collections.singletonList("z2WJgqE1VkQ"));
        result.put("dw4jCYbjXIY", Collections.singletonList("6LM8UbpCT4E"));
        result.put("BBxCuC1vIpg", Collections.singletonList("HWdNg-J5_Ho"));
        result.put("xF6LU3-GRuA", Collections.singletonList("AsJDy7T5It0"));
        result.put("sezhaFMPF0o", Collections.singletonList("3n437gFKYIQ"));

        result.put("qKEqHwWevg8", Collections.singletonList("KIa7UqtoryQ"));
        result.put("BzsMHImE-EU", Collections.singletonList("e1q-Behl_DE"));

        return result;
    }

    /**
     * Return list of room id's that define MAP ORDER.
     * Do not change this id's - they are the backend's room id's.
     *
     * @return List including room id's.
     */
    public static List<Integer> getAdfairsRoomIdsOrder() {
        // The index in this list is the map position: GOLDEN_TULIP is 0, SOBIESKI_0 is 8 and
        // STADION_2 is 10. Reordering this list without reordering getMapData pairs rooms with
        // different floors.
        return Arrays.asList(
                GOLDEN_TULIP,
                SOBIESKI_1,
                SOBIESKI_2,
                SOBIESKI_3,
                SOBIESKI_4,
                SOBIESKI_5,
                SOBIESKI_6,
                SOBIESKI_7,
                SOBIESKI_0,
                STADION_1,
                STADION_2
        );
    }

    /**
     * Return map that include pairs {beaconMajor:RoomId}.
     * This pairs define that beaconMajor certain beacon location is connected with certain room.
     * So this map defines that if some beacon of certain room will be in ranage than this room should be displayed on map.
     *
     * @return hashmap that include pairs {beaconMajor:RoomId}.
     */
    public static HashMap<Integer, Integer> getBeaconOnRoomIdMap() {
        // Several majors may point to one room (STADION_1 has nine). A major missing here gives
        // position -1 in GalrivoWrapper. A repeated key would replace the earlier room.
        HashMap<Integer, Integer> result = new HashMap<>();
        result.put(63003, STADION_1);
        result.put(13590, STADION_1);
        result.put(31298, STADION_1);
        result.put(61990, STADION_1);
        result.put(42929, STADION_1);
        result.put(22277, STADION_1);
        result.put(26744, STADION_1);
        result.put(51397, STADION_1);
        result.put(2865, STADION_1);

        result.put(33610, GOLDEN_TULIP);

        result.put(60111, SOBIESKI_1);
        result.put(59230, SOBIESKI_2);
        result.put(41169, SOBIESKI_3);
        result.put(41997, SOBIESKI_4);
        result.put(47024, SOBIESKI_5);
        result.put(10025, SOBIESKI_6);
        result.put(41243, SOBIESKI_7);

        result.put(30289, SOBIESKI_0);
        result.put(24940, SOBIESKI_0);

        result.put(33509, STADION_2);
        result.put(46649, STADION_2);
        result.put(9935, STADION_2);
        result.put(40230, STADION_2);
        result.put(5508, STADION_2);
        result.put(13701, STADION_2);

        return result;
    }
}
