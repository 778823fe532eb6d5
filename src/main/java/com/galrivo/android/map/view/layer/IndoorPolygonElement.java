/*
 * Makes an indoor polygon tappable and selectable on the map. hitTest turns the touch pixel into
 * map coordinates through the element's drawable, then runs a ray-cast point-in-polygon test on
 * the polygon's coordinates. Selection state lives in the drawable: processSelect changes it and
 * isSelected reads it. The casts require a BaseDrawable that is also an IndoorObjectDrawable, and
 * an IndoorPolygon as the indoor object.
 */
package com.galrivo.android.map.view.layer;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.galrivo.android.map.view.drawables.BaseDrawable;
import com.galrivo.android.map.view.drawables.IndoorObjectDrawable;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;
import com.galrivo.java.map.reader.geojson.objects.IndoorPolygon;
import com.galrivo.java.map.reader.model.Bounds;

import java.util.List;

public class IndoorPolygonElement extends MapElement
{
    public IndoorPolygonElement(IndoorPolygon indoorPolygon, Drawable drawable)
    {
        super(drawable, indoorPolygon);
    }

    @Override
    boolean hitTest(float x, float y, MotionEvent event)
    {
        // The x and y parameters are ignored; the point comes from the event's own pixel
        // coordinates.
        Coordinates tappedPoint = ((BaseDrawable) getDrawable()).getMercatorFromPixel(new PointF(event.getX(), event.getY()));
        return rayCastContains(tappedPoint, getShapeCoordinates());
    }

    @Override
    public boolean onTap()
    {
        return true;
    }

    public boolean isSelected()
    {
        return ((IndoorObjectDrawable)getDrawable()).isTapped();
    }

    /**
     * Ray casting point-in-polygon test.
     *
     * @param p        p
     * @param polyPath polyPath
     * @return boolean
     */
    boolean rayCastContains(Coordinates p, List<Coordinates> polyPath)
    {
        double x = p.getLongitude();
        double y = p.getLatitude();

        int i, j;
        boolean c = false;
        for (i = 0, j = polyPath.size() - 1; i < polyPath.size(); j = i++)
        {
            double iX = polyPath.get(i).getLongitude();
            double iY = polyPath.get(i).getLatitude();
            double jX = polyPath.get(j).getLongitude();
            double jY = polyPath.get(j).getLatitude();

            // An edge counts only if it straddles the vertical line through the point, with one
            // end strictly left and the other at or right, so a shared vertex is counted once and
            // jX never equals iX below. Both ends above the point rule out a crossing below it.
            if ((iX < x && jX >= x || jX < x && iX >= x) && (iY <= y || jY <= y))
            {
                // Toggles for each edge crossing below the point, so an odd count means inside.
                // For the square (0,0),(2,0),(2,2),(0,2) and point (1,1), only the bottom edge
                // crosses, at y 0, and the result is true. An empty path never enters the loop and
                // returns false.
                c ^= iY + (x - iX) / (jX - iX) * (jY - iY) < y;
            }
        }
        return c;
    }

    @Override
    public void onLongClick()
    {
        super.onLongClick();
    }

    public Coordinates getCenterPoint()
    {
        List<Coordinates> coordinates = getShapeCoordinates();

        if (coordinates.size() == 1)
        {
            // A single vertex is returned as a new copy, skipping the vector math.
            return new Coordinates(coordinates.get(0).getLatitude(), coordinates.get(0).getLongitude());
        }

        // Average the points as 3D unit vectors, then convert back to latitude/longitude
        double x = 0;
        double y = 0;
        double z = 0;

        for (Coordinates gp : coordinates)
        {
            double lat = gp.getLatitude() * Math.PI / 180;
            double lon = gp.getLongitude() * Math.PI / 180;
            x += Math.cos(lat) * Math.cos(lon);
            y += Math.cos(lat) * Math.sin(lon);
            z += Math.sin(lat);
        }
        double total = coordinates.size();

        x = x / total;
        y = y / total;
        z = z / total;

        // Averaging on the sphere handles the antimeridian: two equator points at longitude 179
        // and -179 give x ≈ -2 and y = 0, so atan2 yields 180 rather than the 0 a plain average
        // would give.
        double centralLongitude = Math.atan2(y, x);
        double centralSquareRoot = Math.sqrt(x * x + y * y);
        double centralLatitude = Math.atan2(z, centralSquareRoot);

        return new Coordinates(centralLatitude * 180 / Math.PI, centralLongitude * 180 / Math.PI);
    }

    public boolean containsPoint(Coordinates point)
    {
        return rayCastContains(point, getShapeCoordinates());
    }

    public Bounds getBounds()
    {
        // Bounds come from the polygon data, not from the drawable's pixel bounds.
        return ((IndoorPolygon) mIndoorObject).getBounds();
    }

    public List<Coordinates> getShapeCoordinates()
    {
        return ((IndoorPolygon) mIndoorObject).getCoordinates();
    }

    public void processSelect()
    {
        ((IndoorObjectDrawable)getDrawable()).processTap();
    }
}
