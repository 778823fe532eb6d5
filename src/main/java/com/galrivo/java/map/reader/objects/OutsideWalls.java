/*
 * Gives outside walls their own IndoorObject subclass with no fields of its own; all three
 * constructors delegate to IndoorObject with the arguments in the order received.
 */
package com.galrivo.java.map.reader.objects;

import com.galrivo.java.map.reader.model.IndoorObject;
import com.galrivo.java.map.reader.model.Node;

import java.util.List;
import java.util.Map;

public class OutsideWalls extends IndoorObject {
    public OutsideWalls(int ID,
                        String action,
                        boolean visible,
                        Map<String, String> tags,
                        List<Node> points,
                        String name) {
        super(ID, action, visible, tags, points, name);
    }

    /**
     * Protected, so only subclasses or classes in this package can create outside walls from a
     * name alone.
     */
    protected OutsideWalls(String name) {
        super(name);
    }

    public OutsideWalls(int ID, String action, boolean visible, List<Node> points, String name) {
        super(ID, action, visible, points, name);
    }
}
