/*
 * Gives corridors their own IndoorObject subclass with no extra state; all three constructors hand
 * their arguments straight to IndoorObject.
 */
package com.galrivo.java.map.reader.objects;

import com.galrivo.java.map.reader.model.IndoorObject;
import com.galrivo.java.map.reader.model.Node;

import java.util.List;
import java.util.Map;

public class Corridor extends IndoorObject {

    public Corridor(int ID, String action, boolean visible, Map<String, String> tags, List<Node> points, String name) {
        super(ID, action, visible, tags, points, name);
    }

    public Corridor(int ID, String action, boolean visible, List<Node> points, String name) {
        super(ID, action, visible, points, name);
    }

    /**
     * Protected, so only subclasses or classes in this package can build a corridor from a name
     * alone.
     */
    protected Corridor(String name) {
        super(name);
    }
}
