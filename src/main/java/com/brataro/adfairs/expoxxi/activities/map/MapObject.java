/*
 * Turns a venue's vertex outline into a scaled Android Path for drawing on the map and an integer
 * Region for tap hit testing. For an exit, it instead places a shared arrow bitmap near the exit's
 * center, kept inside the map area. Constructors build the path and call calculateBounds, which
 * fills bounds and region; getCenterPoint, contains and draw read those afterwards. draw paints
 * venues as stacked path layers plus an optional POI icon, using Paint objects that each instance
 * creates lazily and keeps. setExitArrow must supply the arrow before any exit object is
 * constructed, because the exit constructor reads its size.
 */
package com.brataro.adfairs.expoxxi.activities.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.model.EventSpot;
import com.brataro.adfairs.expoxxi.model.Exit;
import com.brataro.adfairs.expoxxi.model.POI;
import com.brataro.adfairs.expoxxi.model.Venue;
import com.brataro.adfairs.expoxxi.utils.SimpleVertex;

import timber.log.Timber;

public class MapObject {

    private RectF bounds;
    public boolean isVenue = false;
    public boolean isPromotedVenue = false;
    public boolean isExit;
    public Exit.ExitDirection exitDirection;
    public long venueId;
    public long exitId;
    public Region region;
    Path path;
    boolean isSelected;
    private Paint backgroundPaint;
    private Paint selectedFillPaint;
    private Paint selectedBorderPaint;
    private Paint borderPaint;
    private Paint fillPaint;
    private Paint backgroundBorderPaint;
    public Venue venue;
    /**
     * Static, so one arrow bitmap serves every exit object.
     */
    private static Bitmap exitArrow;

    private PointF exitCenter;
    /**
     * Left null when the venue is neither a POI nor an EventSpot.
     */
    private POI.POITYPE poiType;

    /**
     * Each vertex is divided by scale, then offset is subtracted, so vertex (250, 120) at scale 10
     * with offset (0, 0) becomes (25, 12). A null venue or offset returns before path, bounds and
     * region are made. Vertex 0 is read unconditionally, so the shape needs at least one vertex.
     */
    public MapObject(Venue venue, PointF offset, float scale) {

        isExit = false;
        // Objects start out drawn with the selected paints.
        isSelected = true;

        if (venue == null || offset == null) {
            return;
        }
        path = new Path();

        SimpleVertex v = venue.shape.getVertices().get(0);

        path.moveTo(v.xCoord / scale - offset.x, v.yCoord / scale - offset.y);
        for (int i = 1; i < venue.shape.getVertices().size(); i++) {
            v = venue.shape.getVertices().get(i);
            path.lineTo(v.xCoord / scale - offset.x, v.yCoord / scale - offset.y);
        }
        path.close();
        this.venue = venue;
        venueId = venue.venueID;

        // get poi type
        if (venue instanceof POI) {
            this.poiType = ((POI) venue).getPoiType();
        } else if (venue instanceof EventSpot) {
            this.poiType = POI.POITYPE.POI_TYPE_EVENTSPOT;
        }

        calculateBounds();
    }

    /**
     * The exit goes through the venue constructor at scale 10, so the arrow starts at the center
     * of the exit's outline; height and width bound the area the arrow is clamped into.
     */
    public MapObject(float height, float width, Exit exit, PointF offset) {
        this(exit, new PointF(0, 0), 10);
        isExit = true;
        exitId = exit.getId();
        exitDirection = exit.getExitDirection();
        calculateBounds();

        float halfHeight = exitArrow.getHeight() / 2;
        float halfWidth = exitArrow.getWidth() / 2;


        float x = bounds.centerX();
        float y = bounds.centerY();
        // keep the arrow inside the map
        RectF newRect = new RectF(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
        // Each check slides the rectangle without resizing it: with height 100 and a 20-pixel
        // arrow centered at y 95, bottom 105 shifts by -5 to span 80 to 100. Top and left are
        // fixed before bottom and right, so an arrow larger than the map ends up aligned to the
        // bottom or right edge.
        if (newRect.top < 0) {
            float diff = 0 - newRect.top;
            newRect.top += diff;
            newRect.bottom += diff;
        }
        if (newRect.bottom > height) {
            float diff = height - newRect.bottom;
            newRect.top += diff;
            newRect.bottom += diff;
        }
        if (newRect.left < 0) {
            float diff = 0 - newRect.left;
            newRect.left += diff;
            newRect.right += diff;
        }
        if (newRect.right > width) {
            float diff = width - newRect.right;
            newRect.left += diff;
            newRect.right += diff;
        }
        // Taken before the shift below, so the arrow is drawn at the clamped position.
        exitCenter = new PointF(newRect.centerX(), newRect.centerY());
        // bounds becomes the clamped rectangle moved right and down by half the arrow size, so a
        // vertical span of 80 to 100 is stored as 90 to 110.
        newRect.right += halfWidth;
        newRect.left += halfWidth;
        newRect.top += halfHeight;
        newRect.bottom += halfHeight;

        bounds = newRect;
    }

    public MapObject(float height, float width, Exit exit) {
        this(height, width, exit, new PointF(0, 0));
    }

    public MapObject(Venue venue) {
        this(venue, new PointF(0, 0), 10);
        isVenue = true;
    }

    /**
     * Needs path, since bounds and region both come from it; the region clip casts bounds to int,
     * so a right edge at 25.7 clips at 25.
     */
    public void calculateBounds() {
        bounds = new RectF();
        path.computeBounds(bounds, true);

        region = new Region();
        region.setPath(path,
                new Region((int) bounds.left, (int) bounds.top,
                        (int) bounds.right, (int) bounds.bottom));
    }

    public RectF getBounds() {
        return bounds;
    }

    public PointF getCenterPoint() {
        return new PointF(bounds.centerX(), bounds.centerY());
    }

    /**
     * The replaced bitmap is recycled, so no other code may keep drawing it afterwards.
     */
    public static void setExitArrow(Bitmap arrow) {
        if (exitArrow != null) {
            exitArrow.recycle();
            exitArrow = null;
        }
        exitArrow = arrow;
    }

    /**
     * Exits draw only the rotated arrow. Other objects stack four path layers: a white fill, the
     * normal or selected fill, a white 3-pixel stroke and the normal or selected border, so
     * translucent room colors sit over white rather than over whatever is beneath.
     */
    public void draw(Canvas canvas, Context context) {

        if (isExit) {
            // Centering the bitmap on the origin before rotating makes the arrow turn about its
            // own middle; it is then moved to exitCenter.
            Matrix matrix = new Matrix();
            if (exitArrow != null) {
                matrix.postTranslate(-exitArrow.getWidth() / 2, -exitArrow.getHeight() / 2);
                matrix.postRotate(Exit.ExitDirection.enumToDegrees(exitDirection));
                matrix.postTranslate(exitCenter.x, exitCenter.y);
                if (canvas == null) {
                    Timber.e("canvas is null in draw");
                } else {
                    canvas.drawBitmap(exitArrow, matrix, null);
                }
            }
        } else {
            if (path == null || context == null || canvas == null) {
                Timber.e("path, context or canvas is null in draw");
                return;
            }
            // draw background
            canvas.drawPath(path, getBackgroundPaint(context));

            // draw fill
            canvas.drawPath(path, isSelected ? getSelectedFillPaint(context) : getFillPaint(context));

            // draw bg border
            canvas.drawPath(path, getBackgroundBorderPaint(context));

            // draw border
            canvas.drawPath(path, isSelected ? getSelectedBorderPaint(context) : getBorderPaint(context));

            // draw icon

            if (poiType != POI.POITYPE.POI_TYPE_UNKNOWN) {
                Bitmap b = PoiIconHelper.getPoiBitmap(context, poiType, isSelected);
                if (b != null) {
                    float x = getBounds().centerX() - b.getWidth() / 2;
                    float y = getBounds().centerY() - b.getHeight() / 2;

                    canvas.drawBitmap(b, x, y, null);
                }
            }
        }


    }

    /**
     * Uses region from calculateBounds, so x and y must be in the path's scaled coordinates.
     */
    public boolean contains(int x, int y) {
        return region.contains(x, y);
    }

    /**
     * This Paint is the same object that getBackgroundPaint returns, so both getters set the style
     * on every call; the color is set once, on creation.
     */
    public Paint getBackgroundBorderPaint(Context context) {
        if (backgroundBorderPaint == null) {
            backgroundBorderPaint = new Paint();
            backgroundBorderPaint.setColor(context.getResources().getColor(android.R.color.white));

        }

        backgroundBorderPaint.setStyle(Paint.Style.STROKE);
        backgroundBorderPaint.setStrokeWidth(3);
        backgroundBorderPaint.setAntiAlias(true);
        return backgroundBorderPaint;
    }

    public Paint getBackgroundPaint(Context context) {
        if (backgroundBorderPaint == null) {
            backgroundBorderPaint = new Paint();
            backgroundBorderPaint.setColor(context.getResources().getColor(android.R.color.white));
        }
        backgroundBorderPaint.setStyle(Paint.Style.FILL);
        backgroundBorderPaint.setAntiAlias(true);
        return backgroundBorderPaint;
    }

    /**
     * Color paints are cached on first use, so later changes to venue.roomColor are not picked up.
     * With a room color the alpha is 50 here, 30 for the normal fill, 50 for the selected fill and
     * 255 for the selected border; otherwise a color resource is used.
     */
    public Paint getBorderPaint(Context context) {
        if (borderPaint == null) {
            borderPaint = new Paint();

            if (venue.roomColor != null) {
                borderPaint.setARGB(50, venue.roomColor.red, venue.roomColor.green, venue.roomColor.blue);
            } else {
                borderPaint.setColor(context.getResources().getColor(R.color.mapLineColor));
            }

            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(3);
            borderPaint.setAntiAlias(true);
        }
        return borderPaint;
    }

    public Paint getFillPaint(Context context) {
        if (fillPaint == null) {
            fillPaint = new Paint();

            if (venue.roomColor != null) {
                fillPaint.setARGB(30, venue.roomColor.red, venue.roomColor.green, venue.roomColor.blue);
            } else {
                fillPaint.setColor(context.getResources().getColor(R.color.mapBackgroundColor));
            }

            fillPaint.setStyle(Paint.Style.FILL);
        }
        return fillPaint;
    }

    public Paint getSelectedFillPaint(Context context) {
        if (selectedFillPaint == null) {
            selectedFillPaint = new Paint();

            if (venue.roomColor != null) {
                selectedFillPaint.setARGB(50, venue.roomColor.red, venue.roomColor.green, venue.roomColor.blue);
            } else {
                selectedFillPaint.setColor(context.getResources().getColor(R.color.mapSelectedBackgroundColor));
            }

            selectedFillPaint.setStyle(Paint.Style.FILL);
            selectedFillPaint.setAntiAlias(false);
        }
        return selectedFillPaint;
    }

    public Paint getSelectedBorderPaint(Context context) {
        if (selectedBorderPaint == null) {
            selectedBorderPaint = new Paint();

            if (venue.roomColor != null) {
                selectedBorderPaint.setARGB(255, venue.roomColor.red, venue.roomColor.green, venue.roomColor.blue);
            } else {
                selectedBorderPaint.setColor(context.getResources().getColor(R.color.mapSelectedLineColor));
            }

            selectedBorderPaint.setStyle(Paint.Style.STROKE);
            selectedBorderPaint.setStrokeWidth(3);
            selectedBorderPaint.setAntiAlias(true);
        }
        return selectedBorderPaint;
    }

    @Override
    public String toString() {
        return "MapObject{" +
                "bounds=" + bounds +
                ", isVenue=" + isVenue +
                ", isExit=" + isExit +
                ", exitDirection=" + exitDirection +
                ", venueId=" + venueId +
                ", exitId=" + exitId +
                ", isSelected=" + isSelected +
                ", exitCenter=" + exitCenter +
                '}';
    }

}
