/*
 * A placeholder object whose name, id and image id are all "none", with empty tags; two instances
 * compare equal through inherited equality.
 */
package com.galrivo.java.map.reader.geojson.objects;

import java.util.ArrayList;

public class NullIndoorObject extends IndoorObject {

    public NullIndoorObject() {
        super("none", new ArrayList<String>(), "none", "none");
    }

    @Override
    public String toString() {
        return "NullIndoorObject{}";
    }
}
