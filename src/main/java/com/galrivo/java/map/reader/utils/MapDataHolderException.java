/*
 * Checked exception that holds only a message, passed unchanged to Exception.
 */
package com.galrivo.java.map.reader.utils;

public class MapDataHolderException extends Exception {
    public MapDataHolderException(String message) {
        super(message);
    }
}
