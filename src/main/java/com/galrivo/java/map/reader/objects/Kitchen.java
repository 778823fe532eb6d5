/*
 * Gives kitchens their own IndoorObject subclass holding no state of its own; every constructor
 * forwards its arguments in the same order to IndoorObject.
 */
package com.galrivo.java.map.reader.objects;

import com.galrivo.java.map.reader.model.IndoorObject;
import com.galrivo.java.map.reader.model.Node;

import java.util.List;
import java.util.Map;

public class Kitchen extends IndoorObject {

    public Kitchen(int ID,
                   String action,
                   boolean visible,
                   Map<String, String> tags,
                   List<Node> points,
                   String name) {
        super(ID, action, visible, tags, points, name);
    }

    public Kitchen(int ID, String action, boolean visible, List<Node> points, String name) {
        super(ID, action, visible, points, name);
    }

    /**
     * Name-only construction is protected, so it is reachable only from subclasses or from this
     * package.
     */
    protected Kitchen(String name) {
        super(name);
    }
}
