/*
 * Draws one room's venues and exits as MapObjects into an off-screen bitmap and turns taps on it
 * into selection changes. setRoom sizes the bitmap from the room and rebuilds the object list.
 * draw repaints the background, the objects, an optional navigation path with exits above it, and
 * then invalidates the IndoorMapView if it still exists. Selection lives in selectedMapObject plus
 * each object's isSelected flag, and every change is reported through the listener.
 * createMapPreview reuses the same bitmap, canvas and object list, so it replaces the full map's
 * state.
 */
package com.brataro.adfairs.expoxxi.activities.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.map.routing.MapNode;
import com.brataro.adfairs.expoxxi.model.Exit;
import com.brataro.adfairs.expoxxi.model.Room;
import com.brataro.adfairs.expoxxi.model.Venue;
import com.galrivo.android.map.view.IndoorMapView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

import uk.co.senab.photoview.PhotoViewAttacher;

public class MapManager implements PhotoViewAttacher.OnPhotoTapListener,
        PhotoViewAttacher.OnViewTapListener {

    private Context context;

    /**
     * Bitmap size in map units: one tenth of the room plus a margin of 5, set by
     * setupBitmapUsingRoom. Taps and exit objects are scaled by these values.
     */
    public float mapWidth;
    public float mapHeight;

    /**
     * The full map and the preview share one bitmap and canvas pair. Each old bitmap is recycled
     * before the next is built, and clearMemory drops both.
     */
    private Bitmap mapBitmap;
    private Canvas mapCanvas;

    /**
     * Iteration works on a snapshot, so a loop here does not fail if the list is cleared or
     * refilled while it runs.
     */
    private CopyOnWriteArrayList<MapObject> mapObjects;
    public MapObject selectedMapObject;
    private Paint background;

    private Path navigationPath;
    private Paint navigationPaint;
    /**
     * Held weakly so the manager does not keep the view alive; once the view is collected,
     * invalidation is skipped.
     */
    private WeakReference<IndoorMapView> mIndoorMapViewWeakReference;

    public MapManager(Context context) {
        this.context = context;

        // Static setter on MapObject, so the arrow is set for the whole class and replaced by
        // every new manager.
        MapObject.setExitArrow(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon_exit_arrow));
    }

    public MapManager(Context context, IndoorMapView indoorMapView) {
        this(context);
        mIndoorMapViewWeakReference = new WeakReference<>(indoorMapView);
    }

    public BitmapDrawable getDrawable() {
        return new BitmapDrawable(context.getResources(), mapBitmap);
    }
    
    public Bitmap createMapPreview(Room room, Venue selectedVenue, float width, float height) {
        // Needs a room with at least one venue and a selected venue; otherwise it returns null and
        // changes nothing.
        if (room != null && !room.venues().isEmpty() && selectedVenue != null) {


	        if (mapObjects == null)
	            mapObjects = new CopyOnWriteArrayList<>();
	
	        // clear current bitmap
	        if (mapBitmap != null) {
	            mapBitmap.recycle();
	            mapBitmap = null;
	        }
	        mapCanvas = null;
	
	        mapBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
	        mapCanvas = new Canvas(mapBitmap);
	
	        // A paint of its own, so the full map's background paint (getBackground) stays a fill.
	        Paint background = new Paint();
	        background.setColor(context.getResources().getColor(R.color.mapBackgroundColor));
	
	        mapObjects.clear();
	
	        // get scale to the whole room
	        float scaleH = room.height / height;
	        float scaleW = room.width / width;
	        float maxAvailableScale = Math.max(scaleH, scaleW);
	
	        // use desired map object size (e.g. 1/5 of the preview)
	        MapObject scaleLessVenue = new MapObject(
	                selectedVenue, new PointF(0.0F, 0.0F), 1.0F);
	
	        float expected = 0.2f;
	        // Ratio of the venue's unscaled bounds to one fifth of the preview. Example: bounds of
	        // 100 by 40 in that 200 by 100 preview give 100/40 = 2.5 and 40/20 = 2, so mapScale is
	        // 2.5, which stays below the cap of 5.
	        float itemScaleW = scaleLessVenue.getBounds().width() / (width * expected);
	        float itemScaleH = scaleLessVenue.getBounds().height() / (height * expected);
	        float mapScale = Math.max(itemScaleH, itemScaleW);

	        // don't show whole object if it's too long
	        float finalScale = Math.min(mapScale, maxAvailableScale);
	        MapObject scaledVenue = new MapObject(
	                selectedVenue, new PointF(0.0F, 0.0F), finalScale);
	
	        PointF mapScroll = new PointF();
	        // Offset that centres the scaled venue in the preview. Example: a venue centred at
	        // (300, 150) in a 200 by 100 preview gives a scroll of (200, 100), which is passed to
	        // every object.
	        mapScroll.x = scaledVenue.getBounds().centerX() - width / 2.0F;
	        mapScroll.y = scaledVenue.getBounds().centerY() - height / 2.0F;
	
	        for (Venue venue : room.venues()) {
	        	// create map object with modified scroll and scale
	            MapObject mapObject = new MapObject(
	                    venue, mapScroll, finalScale);
	
	            // Only the matching venue is flagged and becomes selectedMapObject; the other
	            // objects keep whatever flag MapObject gives them.
	            if (venue.venueID == selectedVenue.venueID) {
	            	mapObject.isSelected = true;
	                selectedMapObject = mapObject;
	            }
	
	            mapObjects.add(mapObject);
	        }
	
	        // draw
	        mapCanvas.drawRect(0, 0, mapCanvas.getWidth(), mapCanvas.getHeight(), background);
	
	        for (MapObject mapObject : mapObjects) {
	            mapObject.draw(mapCanvas, context);
	        }
	
	        // The same paint is switched to a 10 pixel stroke to frame the preview after the
	        // objects are drawn.
	        background.setStyle(Paint.Style.STROKE);
	        background.setColor(context.getResources().getColor(R.color.mapBackgroundLineColor));
	        background.setStrokeWidth(10.0f);
	        mapCanvas.drawRect(0, 0, mapCanvas.getWidth(), mapCanvas.getHeight(), background);
	
	        return mapBitmap;
        }
        
        return null;

    }

    /**
     * Deselects without redrawing, rebuilds the bitmap and the object list (venues first, then
     * exits), and reports the room. It never draws, so callers must call draw afterwards. A null
     * room only empties the list, keeps the old bitmap and sends no callback.
     */
    public void setRoom(Room room) {

        if (mapObjects == null)
            mapObjects = new CopyOnWriteArrayList<>();

        // This already clears the selection, so the deselect inside setupBitmapUsingRoom finds
        // nothing to do.
        deselectSelectedMapObject(false);


        if (room != null)
            setupBitmapUsingRoom(room);


        mapObjects.clear();

        List<Venue> venues = room != null ? room.venues() : null;

        if (room != null && venues != null) {
            for (Venue venue : venues) {
                MapObject mapObject = new MapObject(venue);
                mapObjects.add(mapObject);
            }

            List<Exit> exits = room.exits();
            for (Exit e : exits) {
                // Exits take the map height and width set by setupBitmapUsingRoom above, so this
                // loop must run after that call.
                MapObject mapObject = new MapObject(this.mapHeight, mapWidth, e);
                mapObjects.add(mapObject);
            }
        }

        if (mapListener != null && room != null)
        mapListener.onMapRoomChanged(room.roomID);
    }

    private MapListener mapListener;

    public void setMapListener(MapListener listener) {
        mapListener = listener;
    }

    public void clearMemory() {
        if (mapBitmap != null) {
            mapBitmap.recycle();
            mapBitmap = null;
        }
        mapCanvas = null;
    }

    /**
     * Example: a 2000 by 1500 room gives 200 by 150, then 205 by 155 pixels. A 5 by 5 room gives
     * 0.5, clamped to 1, then 6 by 6, so the bitmap never gets a zero size. Fractions are
     * truncated when the bitmap is made.
     */
    public void setupBitmapUsingRoom(Room room) {

        deselectSelectedMapObject(false);

        if (mapBitmap != null) {
            mapBitmap.recycle();
            mapBitmap = null;
        }
        mapCanvas = null;

        mapWidth = room.width / 10f;
        mapHeight = room.height / 10f;

        if (mapWidth < 1)
            mapWidth = 1f;
        if (mapHeight < 1)
            mapHeight = 1f;



        // add a margin to both dimensions
        mapHeight = mapHeight + 5;
        mapWidth = mapWidth + 5;

        mapBitmap = Bitmap.createBitmap((int) mapWidth, (int) mapHeight, Bitmap.Config.ARGB_8888);
        mapCanvas = new Canvas(mapBitmap);
    }

    public void displayPath(ArrayList<MapNode> path) {
        // An empty list removes any shown path. Otherwise straight segments join the nodes in list
        // order and the map is redrawn at once. A single node gives a path with no segment.
        if (path.size() < 1) {
            clearPath();
        } else {

            navigationPath = new Path();

            MapNode startNode = path.get(0);
            navigationPath.moveTo(startNode.x, startNode.y);

            for (int index = 1; index < path.size(); index++) {
                MapNode node = path.get(index);
                navigationPath.lineTo(node.x, node.y);
            }

            draw();
        }
    }

    public void clearPath() {
        navigationPath = null;
        draw();
    }

    public boolean selectVenue(Venue venue) {
        if (venue != null && mapObjects != null) {
            for (MapObject obj : mapObjects) {
                if (obj.venueId == venue.venueID) {
                    selectMapObject(obj);
                    return true;
                }
            }
        }
        return false;
    }

    public void selectMapObject(MapObject selectedMapObject) {

        // Releases any earlier selection, redrawing at that point only when the new target is a
        // venue.
        deselectSelectedMapObject(!selectedMapObject.isExit);

        this.selectedMapObject = selectedMapObject;

        // unselect all objects exept for selected map object
        for (MapObject mapObject : mapObjects) {
            // Clears every flag and then flags only a venue, so selecting an exit leaves all
            // objects unflagged while selectedMapObject still points to the exit.
            mapObject.isSelected = false;
        }

        if (!selectedMapObject.isExit)
            this.selectedMapObject.isSelected = true;


        draw();

        if (mapListener != null) {
            if (selectedMapObject.isExit) {
                mapListener.onMapExitSelected(selectedMapObject.exitId);
            } else {
                mapListener.onMapObjectSelected(selectedMapObject.venueId);
            }
        }
    }

    public void deselectSelectedMapObject(boolean redrawImmediately) {
        // Does nothing when nothing is selected, so the listener hears one deselection per
        // selection. Afterwards every object is flagged selected again.
        if (selectedMapObject != null) {

            if (mapObjects != null) {
                // if something was selected before, mark all objects as selected again
                for (MapObject mapObject : mapObjects) {
                    mapObject.isSelected = true;
                }
            }

            selectedMapObject = null;

            if (redrawImmediately)
            draw();

            if (mapListener != null)
            mapListener.onMapObjectDeselected(redrawImmediately);
        }
    }

    private void invalidateMapView() {
        if (mIndoorMapViewWeakReference != null) {
            IndoorMapView indoorMapView = mIndoorMapViewWeakReference.get();
            if (indoorMapView != null) {
                indoorMapView.invalidate();
            }
        }
    }

    public Paint getBackground() {
        if (background == null) {
            background = new Paint();
            background.setColor(context.getResources().getColor(R.color.mainBackgroundColor));
            background.setStyle(Paint.Style.FILL);
        }
        return background;
    }

    public void draw() {
        // Nothing is drawn before a bitmap exists or after clearMemory. Each call repaints the
        // whole canvas from the background up, so the order of the steps below decides what covers
        // what.
        if (mapCanvas != null) {


            mapCanvas.drawRect(0, 0, mapCanvas.getWidth(), mapCanvas.getHeight(), getBackground());

            if (mapObjects != null)
                for (MapObject mapObject : mapObjects) {
                        mapObject.draw(mapCanvas, context);
                }

            /*
             * if there is any currently selected map object, draw it again separately
             * in order to paint it on top of other objects
             */
            if (selectedMapObject != null) {
                selectedMapObject.draw(mapCanvas, context);
            }


            // draw navigation path
            if (navigationPath != null) {

                // create navigation path paint object
                if (navigationPaint == null) {
                    navigationPaint = new Paint();
                    navigationPaint.setAntiAlias(true);
                    navigationPaint.setStyle(Paint.Style.STROKE);
                    navigationPaint.setColor(context.getResources().getColor(
                            R.color.mapNaviColor));
                    navigationPaint.setStrokeWidth(5);
                    // 5 pixels on, 5 off. ComposePathEffect applies the inner corner effect first,
                    // rounding bends with radius 10, and then dashes the rounded path.
                    DashPathEffect dashPath = new DashPathEffect(new float[]{5, 5}, 0);
                    CornerPathEffect corners = new CornerPathEffect(10);
                    navigationPaint.setPathEffect(new ComposePathEffect(dashPath, corners));
                }

                if (mapCanvas == null) {
                    Timber.e("mapCanvas shouldn't be null here!");
                    return;
                }

                mapCanvas.drawPath(navigationPath, navigationPaint);

                // redraw exit objects on top of path
                if (mapObjects != null) {
                    for (MapObject mapObject : mapObjects) {
                        if (mapObject.isExit)
                            mapObject.draw(mapCanvas, context);
                    }
                }
            }

            invalidateMapView();
        }

    }

    /**
     * Has the same callbacks as the package-level MapListener. Inside this class the simple name
     * means this nested type, so setMapListener takes it.
     */
    public interface MapListener {

        void onEmptySpaceTap();

        void onMapRoomChanged(long roomId);

        void onMapExitSelected(long exitId);

        void onMapObjectSelected(long venueId);

        void onMapObjectDeselected(boolean redrawImmediately);
    }

    /**
     * x and y arrive as fractions of the photo's size, so 0.5 on a 205 unit wide map gives 102.5.
     * Objects are tested in list order and the first hit wins, with venues before exits. A hit
     * returns before onEmptySpaceTap; a miss deselects with a redraw and then reports the empty
     * tap.
     */
    @Override
    public void onPhotoTap(View view, float x, float y) {

        // get tap coordinates in map coordinates
        float absoluteX = x * mapWidth;
        float absoluteY = y * mapHeight;

        if (mapObjects != null) {

            for (MapObject mapObject : mapObjects) {

                // if there is any path highlighted, exits have to be catched up specifically
                if (navigationPath != null && mapObject.isExit) {
                    RectF exitRect = new RectF(mapObject.getBounds());
                    // A negative inset grows the rectangle, so while a path is shown an exit also
                    // takes taps up to 50 units outside its bounds.
                    exitRect.inset(-50, -50);
                    if (exitRect.contains(absoluteX, absoluteY)) {
                        selectMapObject(mapObject);
                        return;
                    }
                }

                // select any map object that was tapped
                if (mapObject.contains((int) absoluteX, (int) absoluteY)) {
                    selectMapObject(mapObject);
                    return;
                }
            }

            deselectSelectedMapObject(true);

        }

        if (mapListener != null) {
            mapListener.onEmptySpaceTap();
        }

    }

    /**
     * Returns the first object with that venue id, or null if there is none or no room has been
     * set yet.
     */
    public MapObject getMapObjectForVenueId(long venueId) {
        if (mapObjects != null) {
            for (MapObject obj : mapObjects) {
                if (obj.venueId == venueId)
                    return obj;
            }
        }

        return null;
    }

    /**
     * Deselects and redraws but, unlike a miss in onPhotoTap, does not report an empty-space tap.
     */
    @Override
    public void onViewTap(View view, float x, float y) {
        deselectSelectedMapObject(true);
    }

}
