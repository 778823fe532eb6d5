/*
 * Restricts a Layer to Overlay instances, subclasses included, throwing IllegalArgumentException
 * before any other element reaches the list.
 */
package com.galrivo.android.map.view.layer;

public class OverlayLayer extends Layer
{

    @Override
    public void addElement(MapElement element)
    {
        if (!(element instanceof Overlay))
        {
            throw new IllegalArgumentException("MarkerLayer holds Overlay objects only.");
        }
        else
        {
            super.addElement(element);
        }
    }
}
