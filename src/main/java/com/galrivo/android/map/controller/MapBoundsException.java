/*
 * Checked exception carrying only a message, declared by the map controller's coordinate
 * conversions.
 */
package com.galrivo.android.map.controller;

public class MapBoundsException extends Exception {
    public MapBoundsException(String message) {
        super(message);
    }
}
