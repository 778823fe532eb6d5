/*
 * Gives reception areas their own IndoorObject subclass with no fields or behaviour of its own;
 * each of its three constructors forwards its arguments directly to IndoorObject.
 */
package com.galrivo.java.map.reader.objects;

import com.galrivo.java.map.reader.model.IndoorObject;
import com.galrivo.java.map.reader.model.Node;

import java.util.List;
import java.util.Map;

public class Reception extends IndoorObject {
    public Reception(int ID,
                     String action,
                     boolean visible,
                     Map<String, String> tags,
                     List<Node> points,
                     String name) {
        super(ID, action, visible, tags, points, name);
    }

    /**
     * Use this overload when there is no tag map; all other arguments are the same.
     */
    public Reception(int ID, String action, boolean visible, List<Node> points, String name) {
        super(ID, action, visible, points, name);
    }

    protected Reception(String name) {
        super(name);
    }
}
