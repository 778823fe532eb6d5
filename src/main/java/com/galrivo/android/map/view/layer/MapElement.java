package com.galrivo.android.map.view.layer;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.galrivo.android.common.utils.Log;
import com.galrivo.java.map.reader.geojson.objects.IndoorObject;

import java.util.List;

/**
 * A map element draws itself on the canvas, and provide custom event handling.
 */
public class MapElement
{
    protected Drawable mDrawable;

    protected IndoorObject mIndoorObject;

    public void draw(Canvas canvas)
    {

        Rect drawRectangle = mDrawable.getBounds();

        // Drawing is skipped when the bounds lie wholly outside the clip; BW rounds edges to the
        // nearest pixel. Empty bounds (a straight path, a marker whose icon is not loaded yet) are
        // always drawn, since quickReject rejects them.
        if (drawRectangle.isEmpty() || !canvas.quickReject(drawRectangle.left, drawRectangle.top, drawRectangle.right, drawRectangle.bottom, Canvas.EdgeType.BW))
        {
            mDrawable.draw(canvas);
        }

    }

    public IndoorObject getIndoorObject()
    {
        return mIndoorObject;
    }

    public MapElement(Drawable drawable, IndoorObject indoorObject)
    {
        this.mDrawable = drawable;
        this.mIndoorObject = indoorObject;
    }

    /**
     * <p>Returns the base drawable</p>
     *
     * @return object of type {@link Drawable}.
     */
    public Drawable getDrawable()
    {
        return mDrawable;
    }

    /**
     * Returning true marks the event as consumed; Layer.onTouch passes this value back.
     */
    public boolean onTouch()
    {
        Log.d("MapElement", "OnTouch");
        return true;
    }

    public boolean onTap()
    {
        Log.d("MapElement", "OnTap");
        return true;
    }

    public void onLongClick()
    {
        Log.d("MapElement", "OnLongClick");
    }

    boolean hitTest(float x, float y, MotionEvent event)
    {
        Rect testRectangle = mDrawable.getBounds();
        // Rect.contains includes left and top but not right and bottom, and an empty rectangle
        // contains nothing.
        return testRectangle.contains((int) x, (int) y);

    }

    /**
     * <p>Returns ID from {@link IndoorObject}.</p>
     *
     * @return {@link String}
     */
    public String getID()
    {
        // These getters dereference mIndoorObject, so it must not be null.
        return mIndoorObject.getID();
    }

    /**
     * <p>Returns Name from {@link IndoorObject}</p>
     *
     * @return {@link String}
     */
    public String getName()
    {
        return mIndoorObject.getName();
    }

    /**
     * <p>Returns tags from {@link IndoorObject}.</p>
     *
     * @return List of strings
     */
    public List<String> getTags()
    {
        return mIndoorObject.getTags();
    }

}
