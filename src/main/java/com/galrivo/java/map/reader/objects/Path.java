/*
 * Gives paths their own IndoorObject subclass with no state of its own; this Path is separate from
 * the geojson.objects.Path that MapDataHolder imports.
 */
package com.galrivo.java.map.reader.objects;

import com.galrivo.java.map.reader.model.IndoorObject;
import com.galrivo.java.map.reader.model.Node;

import java.util.List;
import java.util.Map;

public class Path extends IndoorObject {

    public Path(int ID, String action, boolean visible, Map<String, String> tags, List<Node> points, String name) {
        super(ID, action, visible, tags, points, name);
    }

    public Path(int ID, String action, boolean visible, List<Node> points, String name) {
        super(ID, action, visible, points, name);
    }

    /**
     * Protected name-only constructor, reachable only from subclasses or this package.
     */
    protected Path(String name) {
        super(name);
    }
}
