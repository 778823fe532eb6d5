/*
 * Checks how GalrivoWrapper pairs the floors of the buildings, in insertion order, with a list of
 * room ids, and how it resolves beacon majors through their room. Hotel's two floors and hall's
 * one give rooms 20, 21 and 30 positions 0, 1 and 2. So major 100 (room 21) gives 1, while major
 * 200, whose room 99 is not listed, gives -1. A room list shorter than the floors gives -1 even
 * for a listed room.
 */
package com.brataro.adfairs.expoxxi.activities.map;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;

/**
 * Map positions of floors, rooms and beacon majors.
 */
public class GalrivoWrapperTest {

    @Test
    public void eachFloorPairsWithARoomAndUnknownRoomsAndMajorsGiveMinusOne() {
        LinkedHashMap<String, List<String>> buildings = new LinkedHashMap<>();
        buildings.put("hotel", Arrays.asList("ground", "first"));
        buildings.put("hall", Arrays.asList("hall-floor"));
        HashMap<Integer, Integer> beacons = new HashMap<>();
        beacons.put(100, 21);
        beacons.put(200, 99);

        GalrivoWrapper wrapper = new GalrivoWrapper(buildings, Arrays.asList(20, 21, 30), beacons);
        assertEquals(1, wrapper.getMapPosByAdfairsRoomId(21));
        assertEquals(2, wrapper.getMapPosByAdfairsRoomId(30));
        assertEquals("first", wrapper.getMapUUIDForPosition(1));
        assertEquals(1, wrapper.getMapPosByBeaconMajor(100));
        assertEquals(-1, wrapper.getMapPosByBeaconMajor(200));
        assertEquals(-1, wrapper.getMapPosByAdfairsRoomId(99));

        // one room id for a building of two floors indexes nothing
        GalrivoWrapper tooFew = new GalrivoWrapper(buildings, Arrays.asList(20, 30), beacons);
        assertEquals(-1, tooFew.getMapPosByAdfairsRoomId(20));
    }
}
