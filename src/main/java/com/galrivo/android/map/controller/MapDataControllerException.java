package com.galrivo.android.map.controller;

/**
 * Exception occuring while attempting to access map data in controller when map is not loaded yet.
 */
public class MapDataControllerException extends Exception {
    /**
     * Thrown when a getter is called before any map is loaded.
     */
    public MapDataControllerException(String detailMessage) {
        super(detailMessage);
    }
}
