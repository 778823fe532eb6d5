/*
 * Map callbacks: empty-space tap, room change, exit or venue selection, and deselection with a
 * redraw flag.
 */
package com.brataro.adfairs.expoxxi.activities.map;

public interface MapListener {

    void onEmptySpaceTap();

    void onMapRoomChanged(long roomId);

    void onMapExitSelected(long exitId);

    void onMapObjectSelected(long venueId);

    void onMapObjectDeselected(boolean redrawImmediately);
}
