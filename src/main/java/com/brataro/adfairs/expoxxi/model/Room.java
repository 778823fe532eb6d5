package com.brataro.adfairs.expoxxi.model;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.brataro.adfairs.expoxxi.activities.map.IndoorMapHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A hall (one floor of the map) of a fair.
 */
public class Room extends Model {

    public int roomID;
    public long fairID;
    public String name;
    public int width;
    public int height;

    /**
     * @return the fair's rooms in map order (IndoorMapHelper.getAdfairsRoomIdsOrder), rooms that
     * the map doesn't know last
     */
    public static List<Room> getAllByFairId(long fairId) {
        final List<Integer> order = IndoorMapHelper.getAdfairsRoomIdsOrder();
        List<Room> rooms = new Select().from(Room.class).where("fairID = ?", fairId).orderBy("Id").execute();
        rooms.sort(Comparator.comparingInt(room -> order.contains(room.roomID) ? order.indexOf(room.roomID) : order.size()));
        return rooms;
    }

    /**
     * @return the stands, points of interest and event spots in this room; exits are in exits()
     */
    public List<Venue> venues() {
        List<Venue> venues = new ArrayList<>();
        for (Class<? extends Venue> type : Venue.TYPES) {
            if (type == Exit.class) {
                continue;
            }
            venues.addAll(new Select().from(type).where("room = ?", getId()).orderBy("Id").execute());
        }
        return venues;
    }

    public List<Exit> exits() {
        return new Select().from(Exit.class).where("room = ?", getId()).orderBy("Id").execute();
    }
}
