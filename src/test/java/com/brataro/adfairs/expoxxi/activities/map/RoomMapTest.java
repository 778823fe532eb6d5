/*
 * Checks the bitmap room map on real pixels. setUp saves one room with two square stands and a
 * downward exit, then builds a MapManager whose listener writes each callback as a string into
 * heard. This lets the tests assert both the drawn bitmap and the order of callbacks. pixel reads
 * whatever bitmap the manager holds at that moment, so each map test first calls setRoom or
 * createMapPreview. The last two tests check CircleImageView's empty colour and ListViewUtil's
 * height sum without using the map.
 */
package com.brataro.adfairs.expoxxi.activities.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brataro.adfairs.expoxxi.FairData;
import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.map.routing.MapNode;
import com.brataro.adfairs.expoxxi.model.Exit;
import com.brataro.adfairs.expoxxi.model.Room;
import com.brataro.adfairs.expoxxi.model.Stand;
import com.brataro.adfairs.expoxxi.model.Venue;
import com.brataro.adfairs.expoxxi.utils.SimpleVertex;
import com.brataro.adfairs.expoxxi.views.universal.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import uk.co.senab.photoview.PhotoView;

/**
 * The bitmap room map (MapManager, MapObject) and CircleImageView checked on their pixels, and
 * ListViewUtil.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomMapTest {

    private Application app;
    private Room room;
    private Stand a1;
    /**
     * Callbacks in the order they arrive. setRoom adds "room 17" first, so the first tap result in
     * a test is read at index 1.
     */
    private final List<String> heard = new ArrayList<>();
    private MapManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Id 17 is the value the listener later reports, as in the expected "room 17".
        room = FairData.room(17, "Golden Tulip");
        // room units are ten map pixels: A1 is (10,10)-(30,30) and A2 (50,10)-(70,30) on a 105x65 map
        a1 = shaped(new Stand(), 301, 100, 100, 300, 300);
        // A2 is not kept in a field; the tests find it only through its pixel at (60,20).
        shaped(new Stand(), 302, 500, 100, 700, 300);
        Exit exit = new Exit();
        exit.exitDirection = Exit.ExitDirection.DOWN;
        // In map pixels this is (90,50)-(100,60). That lies inside the 105x65 bitmap, and the tap
        // at (95,55) lands in it.
        shaped(exit, 399, 900, 500, 1000, 600);

        manager = new MapManager(app);
        manager.setMapListener(new MapManager.MapListener() {
            @Override public void onEmptySpaceTap() { heard.add("empty"); }
            @Override public void onMapRoomChanged(long roomId) { heard.add("room " + roomId); }
            @Override public void onMapExitSelected(long exitId) { heard.add("exit"); }
            @Override public void onMapObjectSelected(long venueId) { heard.add("venue " + venueId); }
            @Override public void onMapObjectDeselected(boolean redrawImmediately) { heard.add("deselected"); }
        });
    }

    /**
     * Builds a rectangle from its corners in the order left-top, right-top, right-bottom,
     * left-bottom. It saves the venue under the shared room and returns the same object, keeping
     * its subtype.
     */
    private <T extends Venue> T shaped(T venue, int venueID, float left, float top, float right, float bottom) {
        venue.venueID = venueID;
        venue.room = room;
        venue.shape = new Venue.Shape();
        venue.shape.vertices = Arrays.asList(new SimpleVertex(left, top), new SimpleVertex(right, top),
                new SimpleVertex(right, bottom), new SimpleVertex(left, bottom));
        venue.save();
        return venue;
    }

    private int color(int res) {
        return app.getResources().getColor(res);
    }

    /**
     * The bitmap can be null after clearMemory, so this is only valid while a drawn map exists.
     */
    private int pixel(int x, int y) {
        return manager.getDrawable().getBitmap().getPixel(x, y);
    }

    @Test
    public void setRoomDrawsTheVenuesAndTheExits() {
        manager.setRoom(room);
        manager.draw();

        assertEquals("room 17", heard.get(0));
        assertEquals(105, manager.getDrawable().getBitmap().getWidth());
        assertEquals(65, manager.getDrawable().getBitmap().getHeight());
        // With nothing selected, both stands are filled with the selected colour, and empty floor
        // at (40,50) shows the main background.
        assertEquals(color(R.color.mapSelectedBackgroundColor), pixel(20, 20));
        assertEquals(color(R.color.mapSelectedBackgroundColor), pixel(60, 20));
        assertEquals(color(R.color.mainBackgroundColor), pixel(40, 50));
        // the exit's arrow, kept inside the map
        assertTrue(BitmapCounter.count(manager.getDrawable().getBitmap(), 0xFF2E7D32) > 10);
        // Clearing the room fires no callback, so heard still holds only the first entry.
        manager.setRoom(null);
        assertEquals(1, heard.size());
    }

    @Test
    public void aTapInsideAVenueSelectsItAndOutsideDeselects() {
        manager.setRoom(room);
        PhotoView photo = new PhotoView(app);

        // onPhotoTap takes positions as fractions of the map size. Map pixel (20,20) is therefore
        // passed as 20/mapWidth and 20/mapHeight.
        manager.onPhotoTap(photo, 20 / manager.mapWidth, 20 / manager.mapHeight);
        assertEquals("venue 301", heard.get(1));
        assertEquals(301, manager.selectedMapObject.venueId);
        // Once A1 is selected it keeps the selected colour, while the unselected A2 drops to
        // mapBackgroundColor.
        assertEquals(color(R.color.mapSelectedBackgroundColor), pixel(20, 20));
        assertEquals(color(R.color.mapBackgroundColor), pixel(60, 20));

        // A tap on bare floor reports "deselected" before "empty", and A2 gets the selected colour
        // back.
        manager.onPhotoTap(photo, 40 / manager.mapWidth, 50 / manager.mapHeight);
        assertEquals(Arrays.asList("room 17", "venue 301", "deselected", "empty"), heard);
        assertNull(manager.selectedMapObject);
        assertEquals(color(R.color.mapSelectedBackgroundColor), pixel(60, 20));

        manager.onPhotoTap(photo, 95 / manager.mapWidth, 55 / manager.mapHeight);
        assertEquals("exit", heard.get(heard.size() - 1));
    }

    @Test
    public void aRouteIsDrawnAndCleared() {
        manager.setRoom(room);
        // A horizontal line at y 45, under both stands (which end at y 30) and clear of the exit's
        // left edge at x 90. Pixel (7,45) lies on it.
        ArrayList<MapNode> route = new ArrayList<>(Arrays.asList(new MapNode(5, 45), new MapNode(100, 45)));

        manager.displayPath(route);
        assertEquals(color(R.color.mapNaviColor), pixel(7, 45));
        manager.clearPath();
        // The same pixel goes back to the floor colour, so clearing the path redraws the
        // background under it.
        assertEquals(color(R.color.mainBackgroundColor), pixel(7, 45));
    }

    @Test
    public void thePreviewIsCentredOnTheVenueAndClearMemoryFreesTheBitmap() {
        // No setRoom call comes before this; the preview loads the room itself and selects the
        // given venue.
        Bitmap preview = manager.createMapPreview(room, a1, 200, 100);

        assertEquals(200, preview.getWidth());
        assertEquals(100, preview.getHeight());
        assertEquals(301, manager.selectedMapObject.venueId);
        // RGB_565 keeps 5 or 6 bits a channel
        int expected = color(R.color.mapSelectedBackgroundColor);
        int centre = preview.getPixel(100, 50);
        // Shifts 0, 8 and 16 compare the blue, green and red bytes, each within 8, and skip alpha.
        // For example, an expected red of 0x40 passes anywhere from 0x38 to 0x48.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xFF, centre >> shift & 0xFF, 8);
        }
        // Without a venue to centre on, no preview is made.
        assertNull(manager.createMapPreview(room, null, 200, 100));
        // the full map drawn after a preview still clears its background
        manager.setRoom(room);
        manager.draw();
        assertEquals(color(R.color.mainBackgroundColor), pixel(40, 50));

        manager.clearMemory();
        // After clearMemory the drawable stays but holds no bitmap, so pixel would fail from here
        // on.
        assertNull(manager.getDrawable().getBitmap());
    }

    @Test
    public void anEmptyCircleTakesTheColourSetLater() {
        CircleImageView circle = new CircleImageView(app);
        // The colour is set after construction, and the next draw must use it.
        circle.setEmptyColor(Color.RED);
        circle.layout(0, 0, 20, 20);
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(10, 10));
    }

    @Test
    public void listViewUtilSumsTheRowHeights() {
        ListView list = new ListView(app);
        list.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}) {
            @Override
            public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
                TextView row = new TextView(app);
                // Rows are 10, 20 and 30 pixels high for positions 0 to 2, which sum to the 60
                // expected below.
                row.setHeight(10 * (position + 1));
                return row;
            }
        });
        assertEquals(60, ListViewUtil.getTotalHeightOfListView(list));
    }

    /** Counts the pixels of one colour. */
    static class BitmapCounter {
        /**
         * Counts only exact ARGB matches, scanning row by row over the whole bitmap.
         */
        static int count(Bitmap bitmap, int color) {
            int count = 0;
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    if (bitmap.getPixel(x, y) == color) {
                        count++;
                    }
                }
            }
            return count;
        }
    }
}
