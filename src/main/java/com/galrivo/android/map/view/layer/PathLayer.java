/*
 * A non-clickable overlay element that draws a route through a PathDrawable; setPathPoints passes
 * the points to that drawable, and visibility is the drawable's own visible flag.
 */
package com.galrivo.android.map.view.layer;

import android.graphics.drawable.Drawable;

import com.galrivo.android.map.view.drawables.path.PathDrawable;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;

import java.util.List;

/**
 * Map overlay used for drawing paths.
 */
public class PathLayer extends OverlayNonClickable
{
    /**
     * The constructor's drawable must be a PathDrawable, or this cast throws ClassCastException.
     */
    public void setPathPoints(List<Coordinates> pathPoints)
    {
        ((PathDrawable) mDrawable).setPathPointList(pathPoints);
    }

    public synchronized void setVisible(boolean visibility)
    {
        mDrawable.setVisible(visibility, false);
    }

    public boolean isVisible()
    {
        return mDrawable.isVisible();
    }

    public PathLayer(Drawable drawable)
    {
        super(drawable);
    }
}
