package com.brataro.adfairs.expoxxi.model;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.brataro.adfairs.expoxxi.utils.SimpleVertex;

import java.util.Arrays;
import java.util.List;

/**
 * A place in a room: its outline and colour. Each kind (Stand, POI, EventSpot, Exit) has its own
 * table.
 */
public abstract class Venue extends Model {

    static final List<Class<? extends Venue>> TYPES = Arrays.asList(Stand.class, POI.class, EventSpot.class, Exit.class);

    public int venueID;
    public String name;
    public Room room;
    public Shape shape;
    public RoomColor roomColor;

    /**
     * @param venueID the backend id of the venue
     * @return the stored venue as its own kind, or null
     */
    public static Venue getByVenueId(long venueID) {
        for (Class<? extends Venue> type : TYPES) {
            Venue venue = new Select().from(type).where("venueID = ?", venueID).executeSingle();
            if (venue != null) {
                return venue;
            }
        }
        return null;
    }

    public CharSequence getNameString() {
        return name;
    }

    /**
     * @return the room's name, or "" when the venue has no room
     */
    public CharSequence getLocationString(Context context) {
        return room == null ? "" : room.name;
    }

    /**
     * The outline, in the room's units.
     */
    public static class Shape {
        public List<SimpleVertex> vertices;

        public List<SimpleVertex> getVertices() {
            return vertices;
        }
    }

    public static class RoomColor {
        public int red;
        public int green;
        public int blue;
    }
}
