package com.galrivo.android.map.view.layer;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class Layer
{
    private List<MapElement> elements;
    private MapElement touchedElement;

    /**
     * The given list is stored as is, so later changes by the caller show up in this layer.
     */
    public Layer(List<MapElement> elements)
    {
        this.elements = elements;
    }

    /**
     * <p>Returns all elements.</p>
     *
     * @return List of {@link MapElement} objects.
     */
    public List<MapElement> getLayerElements()
    {
        return elements;
    }

    public Layer()
    {
        this.elements = new ArrayList<MapElement>();
    }

    /**
     * <p>Clears all elements in layer.</p>
     */
    public synchronized void clear()
    {
        this.elements.clear();
    }

    /**
     * <p>Adds {@link MapElement} to the layer.</p>
     *
     * @param element {@link MapElement} to be added.
     */
    public synchronized void addElement(MapElement element)
    {
        this.elements.add(element);
    }

    /**
     * <p>Removes {@link MapElement} from the layer.</p>
     *
     * @param element {@link MapElement} to be removed.
     */
    public synchronized void removeElement(MapElement element)
    {
        this.elements.remove(element);
    }

    /**
     * <p>Draws all elements.</p>
     */
    public synchronized void onDraw(Canvas canvas)
    {
        List<MapElement> elements = this.elements;
        // Drawn from last to first, so index 0 is painted last and covers overlapping elements.
        for (int i = elements.size() - 1; i >= 0; i--)
        {
            MapElement element = elements.get(i);

            element.draw(canvas);
        }
    }

    public MapElement getTouchedMapElement()
    {
        return touchedElement;
    }

    /**
     * Passes MotionEvent to the topmost element hit by it
     *
     * @param event raw motion event
     * @return whenever event was handled
     */
    public synchronized boolean onTouch(float x, float y, MotionEvent event)
    {
        boolean ret = false;
        List<MapElement> elements = this.elements;
        // Only the first element hit gets the event. The search starts at index 0, which onDraw
        // paints last, on top.
        for (int i = 0; i < elements.size(); i++)
        {
            MapElement element = elements.get(i);
            // Coordinates are truncated to whole pixels before hit testing.
            if (element.hitTest((int) x, (int) y, event))
            {

                // If the tap is not handled, this element becomes the touched element and its
                // onTouch result is returned.
                ret = handleTap(element, event);
                if (!ret)
                {
                    touchedElement = element;
                    ret = touchedElement.onTouch();
                }
                break;
            }
        }
        return ret;
    }

    private boolean handleTap(MapElement element, MotionEvent event)
    {
        boolean ret = false;
        // A tap needs ACTION_UP on the same element that received the earlier touch.
        if (event.getAction() == MotionEvent.ACTION_UP && touchedElement != null && element.equals(touchedElement))
        {
            ret = touchedElement.onTap();
        }

        return ret;
    }

}
