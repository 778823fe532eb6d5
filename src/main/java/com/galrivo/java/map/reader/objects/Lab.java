/*
 * Gives labs their own IndoorObject subclass with no fields or methods of its own; construction is
 * the only thing it defines, always by delegating to IndoorObject.
 */
package com.galrivo.java.map.reader.objects;

import com.galrivo.java.map.reader.model.IndoorObject;
import com.galrivo.java.map.reader.model.Node;

import java.util.List;
import java.util.Map;

public class Lab extends IndoorObject {

    public Lab(int ID,
               String action,
               boolean visible,
               Map<String, String> tags,
               List<Node> points,
               String name) {
        super(ID, action, visible, tags, points, name);
    }

    /**
     * Same as the tagged overload except that no tag map reaches the superclass.
     */
    public Lab(int ID, String action, boolean visible, List<Node> points, String name) {
        super(ID, action, visible, points, name);
    }

    protected Lab(String name) {
        super(name);
    }
}
