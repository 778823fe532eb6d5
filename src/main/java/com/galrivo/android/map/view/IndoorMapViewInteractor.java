package com.galrivo.android.map.view;

/**
 * Location, pin, path and polygon operations of the map view. All ids are plain strings whose
 * format this interface leaves open.
 */
public interface IndoorMapViewInteractor {
    /**
     * Sets the location with given id.
     *
     * @param id id of the location.
     */
    void setLocation(String id);

    /**
     * Hides displayed location.
     */
    void hideLocation();

    /**
     * Gets current location id.
     *
     * @return current setLocation id
     */
    String getLocation();

    /**
     * Center the displayed setLocation.
     *
     * @param locationId id of the location to center on.
     */
    void centerOnLocation(String locationId);

    /**
     * Sets location pin on map and shows it.
     */
    void showPin(String locationId);

    /**
     * Removes location pin from map and hides it.
     */
    void hidePin();

    /**
     * Gets location id of current pin.
     *
     * @return current pin setLocation id
     */
    String getPinLocation();

    /**
     * Shows a path between pointA setLocation and pointB setLocation on the map.
     *
     * @param pointALocationId id of setLocation from which path will start.
     * @param pointBLocationId id of setLocation to which path will go.
     */
    void showPath(String pointALocationId, String pointBLocationId);

    /**
     * Hides showed path.
     */
    void hidePath();

    /**
     * Specifies whether a path is showed on map.
     *
     * @return true if path is visible, false in other case.
     */
    boolean isPathVisible();

    /**
     * Selects polygon on map, by it's ID.
     *
     * @param uuid id of polygon which will be selected
     */
    void selectPolygon(String uuid);

    /**
     * Clears current polygon selection.
     */
    void clearPolygonSelection();

    /**
     * Specifies which polygon is currently selected.
     *
     * @return ID of currently selected polygon.
     */
    String getSelectedPolygon();
}
