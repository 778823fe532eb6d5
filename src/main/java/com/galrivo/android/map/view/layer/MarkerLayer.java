/*
 * Restricts a Layer to Marker elements: addElement throws IllegalArgumentException for any other
 * element and otherwise defers to the synchronized base add.
 */
package com.galrivo.android.map.view.layer;

import com.galrivo.android.map.view.element.Marker;

public class MarkerLayer extends Layer
{

    @Override
    public void addElement(MapElement element)
    {
        if (!(element instanceof Marker))
        {
            throw new IllegalArgumentException("MarkerLayer holds Marker objects only.");
        }
        else
        {
            super.addElement(element);
        }
    }
}
