/*
 * Gives hall entrances their own IndoorObject subclass with no fields of its own; it adds nothing
 * beyond three constructors that delegate to IndoorObject.
 */
package com.galrivo.java.map.reader.objects;

import com.galrivo.java.map.reader.model.IndoorObject;
import com.galrivo.java.map.reader.model.Node;

import java.util.List;
import java.util.Map;

public class HallEntrance extends IndoorObject {

    /**
     * The two public overloads differ only in whether a tag map is passed on.
     */
    public HallEntrance(int ID, String action, boolean visible, Map<String, String> tags, List<Node> points, String name) {
        super(ID, action, visible, tags, points, name);
    }

    public HallEntrance(int ID, String action, boolean visible, List<Node> points, String name) {
        super(ID, action, visible, points, name);
    }

    protected HallEntrance(String name) {
        super(name);
    }
}
