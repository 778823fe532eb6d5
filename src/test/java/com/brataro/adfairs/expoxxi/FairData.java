/*
 * Seeds the test database with one fair and makes it current in the preferences: the fair event
 * with its status, two exhibitor categories, two rooms, four stands and three exhibitors. seed
 * calls the small builders below. Each builder saves its record before returning it, so the rooms,
 * stands and categories that seed passes on are already stored. Other tests call seed in setUp,
 * then read FAIR and the category fields.
 */
package com.brataro.adfairs.expoxxi;

import android.content.Context;

import com.brataro.adfairs.expoxxi.model.Exhibitor;
import com.brataro.adfairs.expoxxi.model.ExhibitorCategory;
import com.brataro.adfairs.expoxxi.model.FairEvent;
import com.brataro.adfairs.expoxxi.model.FairStatus;
import com.brataro.adfairs.expoxxi.model.Room;
import com.brataro.adfairs.expoxxi.model.Stand;
import com.brataro.adfairs.expoxxi.model.Venue;
import com.brataro.adfairs.expoxxi.utils.PreferenceTools;
import com.brataro.adfairs.expoxxi.utils.SimpleVertex;

import java.util.Arrays;
import java.util.Date;

/**
 * A small fair stored as the current one, matching the floors in stubs/mapapi/data: Golden Tulip
 * (stands 301-304) and Sobieski 1 (stands 311-313).
 */
public class FairData {

    /**
     * Used both as the preference fair ID and as every record's fairID, so tests can tell this
     * fair's rows from rows saved under FAIR + 1.
     */
    public static final long FAIR = 21;

    /**
     * Static and reassigned on each seed call, so these point at the rows of the latest seed.
     */
    public static ExhibitorCategory food;
    public static ExhibitorCategory tech;

    public static void seed(Context context) {
        PreferenceTools.setFairID(context, FAIR);
        FairEvent fair = new FairEvent();
        fair.fairEventID = (int) FAIR;
        fair.title = "Expo XXI";
        // 3 * 24 * 3600 is 259200 and still an int. Multiplying by 1000L makes the product a long,
        // 259200000 ms, so the fair starts three days from now.
        fair.fromDate = new Date(System.currentTimeMillis() + 3 * 24 * 3600 * 1000L);
        fair.status = new FairStatus();
        fair.status.fairEventId = (int) FAIR;
        // The status is stored before the fair that holds it.
        fair.status.save();
        fair.save();
        food = category("Food");
        tech = category("Technology");

        Room tulip = room(17, "Golden Tulip");
        Room sobieski = room(10, "Sobieski 1");
        // Only A1, A3 and B2 get exhibitors; A2 stays empty.
        Stand a1 = stand(301, "A1", tulip);
        stand(302, "A2", tulip);
        Stand a3 = stand(303, "A3", tulip);
        Stand b2 = stand(312, "B2", sobieski);
        // Only the first exhibitor is promoted. The tech category gets one exhibitor and food gets
        // two.
        exhibitor(1001, "Bakery Nova", a1, food, true);
        exhibitor(1002, "Circuit Lab", a3, tech, false);
        exhibitor(1003, "Apple Farm", b2, food, false);
    }

    public static ExhibitorCategory category(String name) {
        ExhibitorCategory category = new ExhibitorCategory();
        category.fairID = FAIR;
        category.name = name;
        category.save();
        return category;
    }

    public static Room room(int roomID, String name) {
        Room room = new Room();
        room.roomID = roomID;
        room.fairID = FAIR;
        room.name = name;
        room.width = 1000;
        room.height = 600;
        room.save();
        return room;
    }

    public static Stand stand(int venueID, String name, Room room) {
        return venue(new Stand(), venueID, name, room);
    }

    public static <T extends Venue> T venue(T venue, int venueID, String name, Room room) {
        venue.venueID = venueID;
        venue.name = name;
        venue.room = room;
        venue.shape = new Venue.Shape();
        // Every venue gets the same right triangle, with legs of 200, inside the 1000 by 600 room.
        venue.shape.vertices = Arrays.asList(new SimpleVertex(0, 0), new SimpleVertex(200, 0), new SimpleVertex(200, 200));
        venue.save();
        return venue;
    }

    public static Exhibitor exhibitor(long exhibitorID, String title, Stand stand, ExhibitorCategory category, boolean promoted) {
        Exhibitor exhibitor = new Exhibitor();
        exhibitor.exhibitorID = exhibitorID;
        exhibitor.fairID = FAIR;
        exhibitor.title = title;
        exhibitor.stand = stand;
        exhibitor.category = category;
        exhibitor.promoted = promoted;
        exhibitor.save();
        return exhibitor;
    }
}
