/*
 * Checks the model finders that the screens call, on the app's ActiveAndroid database. It covers
 * venue subtypes read back by id, rooms in map order, exhibitor queries per fair, checkin
 * contacts, the raw FairStatus queries used by push registration, and bus delivery from a worker
 * thread. The static helpers pass through to FairData, which builds and saves the rows; each test
 * creates only the rows it reads.
 */
package com.brataro.adfairs.expoxxi.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.activeandroid.query.Select;
import com.brataro.adfairs.expoxxi.FairData;
import com.brataro.adfairs.expoxxi.utils.ExecutorProvider;
import com.brataro.adfairs.expoxxi.utils.bus.BusProvider;
import com.brataro.adfairs.expoxxi.utils.bus.MapDataLoadedEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The models through the finders that the screens call, on the app's database.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    /**
     * Rows saved with FAIR + 1 check that the finders filter by fair.
     */
    static final long FAIR = FairData.FAIR;

    static Room room(int roomID, String name) {
        return FairData.room(roomID, name);
    }

    static <T extends Venue> T venue(T venue, int venueID, String name, Room room) {
        return FairData.venue(venue, venueID, name, room);
    }

    static Exhibitor exhibitor(long exhibitorID, String title, Stand stand, boolean promoted) {
        return FairData.exhibitor(exhibitorID, title, stand, null, promoted);
    }

    @Test
    public void venuesComeBackAsTheirOwnKindWithTheirRoomAndShape() {
        Room hall = room(9, "Sobieski 0");
        venue(new Stand(), 301, "A1", hall);
        POI poi = new POI();
        poi.poiType = POI.POITYPE.POI_TYPE_EVENTSPOT;
        venue(poi, 302, "Stage", hall);
        Exit exit = new Exit();
        exit.exitDirection = Exit.ExitDirection.LEFT;
        venue(exit, 303, "Exit", hall);

        Venue stand = Venue.getByVenueId(301);
        assertEquals(Stand.class, stand.getClass());
        assertEquals("Sobieski 0", stand.room.name);
        // Vertex 1 reads back as 200, so the shape's vertices keep their order through saving.
        assertEquals(200f, stand.shape.getVertices().get(1).xCoord, 0);
        assertEquals(POI.POITYPE.POI_TYPE_EVENTSPOT, ((POI) Venue.getByVenueId(302)).getPoiType());
        // An unknown venue id gives null rather than an exception.
        assertNull(Venue.getByVenueId(999));
        // The hall holds three saved venues, yet venues() returns two, while exits() returns the
        // LEFT exit.
        assertEquals(2, hall.venues().size());
        assertEquals(Exit.ExitDirection.LEFT, hall.exits().get(0).getExitDirection());
        // LEFT converts to 270 degrees.
        assertEquals(270f, Exit.ExitDirection.enumToDegrees(Exit.ExitDirection.LEFT), 0);
    }

    @Test
    public void roomsComeInMapOrder() {
        room(9, "Sobieski 0");
        room(17, "Golden Tulip");
        room(10, "Sobieski 1");
        // Same room id 10, but under another fair, so it must not appear in the list.
        Room other = room(10, "Other fair");
        other.fairID = FAIR + 1;
        other.save();

        List<String> names = new ArrayList<>();
        for (Room room : Room.getAllByFairId(FAIR)) {
            names.add(room.name);
        }
        // The expected order is room ids 17, 10, 9. This is neither insertion order nor ascending
        // id.
        assertEquals(Arrays.asList("Golden Tulip", "Sobieski 1", "Sobieski 0"), names);
    }

    @Test
    public void exhibitorsOfAFairByTitlePromotedAndByIds() {
        Stand stand = venue(new Stand(), 301, "A1", room(9, "Sobieski 0"));
        Exhibitor zeta = exhibitor(7, "Zeta", stand, true);
        exhibitor(8, "Alpha", null, false);
        exhibitor(9, "Mid", stand, true);
        Exhibitor elsewhere = exhibitor(7, "Other fair", null, true);
        elsewhere.fairID = FAIR + 1;
        elsewhere.save();

        // A null second argument gives every exhibitor of the fair, sorted by title.
        List<Exhibitor> all = Exhibitor.getAllByFairId(FAIR, null, "title");
        assertEquals(Arrays.asList("Alpha", "Mid", "Zeta"), Arrays.asList(all.get(0).title, all.get(1).title, all.get(2).title));
        // Passing "id" as the second argument narrows the result to one row.
        assertEquals(1, Exhibitor.getAllByFairId(FAIR, "id", "title").size());
        List<Exhibitor> promoted = Exhibitor.getAllPromotedByFairId(FAIR);
        // Only promoted exhibitors are returned, sorted by title, so Alpha is left out.
        assertEquals(Arrays.asList("Mid", "Zeta"), Arrays.asList(promoted.get(0).title, promoted.get(1).title));
        // Exhibitor id 7 exists in both fairs, and the fair argument picks this fair's row.
        assertEquals("Zeta", Exhibitor.getByExhibitorId(7, FAIR).title);
        assertEquals("Zeta", Exhibitor.getById(zeta.getId()).title);
        assertEquals(2, ((Stand) Exhibitor.getById(zeta.getId()).getStand()).exhibitors().size());
        // The location is the room name, a comma and the stand name.
        assertEquals("Sobieski 0, A1", zeta.getLocationString(null).toString());
    }

    @Test
    public void contactsAreFoundByIdAndDeleted() {
        Checkin checkin = new Checkin();
        checkin.checkinID = 55;
        checkin.fairID = FAIR;
        checkin.exhibitor = exhibitor(7, "Zeta", null, false);
        checkin.save();
        CheckinContact contact = new CheckinContact();
        contact.checkin = checkin;
        contact.name = "Ann";
        contact.email = "ann@example.com";
        contact.save();

        CheckinContact read = CheckinContact.getContact(contact.getId());
        assertEquals("ann@example.com", read.email);
        assertEquals("Zeta", read.checkin.getTitle());
        assertEquals(checkin.getId(), Checkin.getCheckin(55).getId());

        // Deleting the contact leaves its checkin's exhibitor in place.
        read.delete();
        assertNull(CheckinContact.getContact(contact.getId()));
        assertEquals("Zeta", Exhibitor.getByExhibitorId(7, FAIR).title);
    }

    @Test
    public void pushRegistrationQueriesPickTheirFairs() {
        // Each pair is {isRegistered, shouldBeRegistered}, and its index becomes the fairEventId.
        boolean[][] flags = {{true, true}, {false, true}, {false, false}, {true, false}};
        for (int i = 0; i < flags.length; i++) {
            FairStatus status = new FairStatus();
            status.fairEventId = i;
            status.isRegisteredToPush = flags[i][0];
            status.shouldBeRegisteredToPush = flags[i][1];
            status.save();
        }

        // Rows 0 and 3 are registered, whatever they should be.
        List<FairStatus> registered = new Select().from(FairStatus.class).where("isRegisteredToPush = 1").execute();
        assertEquals(Arrays.asList(0, 3), Arrays.asList(registered.get(0).fairEventId, registered.get(1).fairEventId));
        // Only row 1 is wanted but not registered, which is the set that needs a retry.
        List<FairStatus> pending = new Select().from(FairStatus.class).where("isRegisteredToPush = 0 AND shouldBeRegisteredToPush = 1").execute();
        assertEquals(1, pending.size());
        assertEquals(1, pending.get(0).fairEventId);
    }

    @Test
    public void anEventPostedFromAWorkerArrivesOnTheMainThread() throws Exception {
        final List<Thread> deliveredOn = new ArrayList<>();
        Object subscriber = new Object() {
            @Subscribe
            public void onLoaded(MapDataLoadedEvent event) {
                deliveredOn.add(Thread.currentThread());
            }
        };
        BusProvider.getInstance().register(subscriber);
        try {
            // get() only waits for the post on the worker. Delivery happens later on the main
            // looper, which is why the list is still empty until the looper idles.
            ExecutorProvider.getInstance().submit(() -> BusProvider.getInstance().post(new MapDataLoadedEvent())).get();
            assertTrue(deliveredOn.isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, deliveredOn.size());
            assertSame(Looper.getMainLooper().getThread(), deliveredOn.get(0));
        } finally {
            BusProvider.getInstance().unregister(subscriber);
        }
    }
}
