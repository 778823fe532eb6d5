/*
 * Gives open spaces their own IndoorObject subclass with no state of its own; its constructors
 * forward ID, action, visibility, optional tags, points and name unchanged to IndoorObject.
 */
package com.galrivo.java.map.reader.objects;

import com.galrivo.java.map.reader.model.IndoorObject;
import com.galrivo.java.map.reader.model.Node;

import java.util.List;
import java.util.Map;

public class OpenSpace extends IndoorObject {

    public OpenSpace(int ID,
                     String action,
                     boolean visible,
                     Map<String, String> tags,
                     List<Node> points,
                     String name) {
        super(ID, action, visible, tags, points, name);
    }

    /**
     * Omits the tag map; otherwise it matches the overload above.
     */
    public OpenSpace(int ID, String action, boolean visible, List<Node> points, String name) {
        super(ID, action, visible, points, name);
    }

    protected OpenSpace(String name) {
        super(name);
    }
}
