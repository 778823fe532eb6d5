/*
 * Gives living rooms their own IndoorObject subclass with no fields or logic of its own; its
 * constructors exist only to forward ID, action, visibility, optional tags, points and name to
 * IndoorObject.
 */
package com.galrivo.java.map.reader.objects;

import com.galrivo.java.map.reader.model.IndoorObject;
import com.galrivo.java.map.reader.model.Node;

import java.util.List;
import java.util.Map;

public class LivingRoom extends IndoorObject {
    public LivingRoom(int ID,
                      String action,
                      boolean visible,
                      Map<String, String> tags,
                      List<Node> points,
                      String name) {
        super(ID,
              action,
              visible,
              tags,
              points,
              name);
    }

    public LivingRoom(int ID, String action, boolean visible, List<Node> points, String name) {
        super(ID, action, visible, points, name);
    }

    /**
     * Protected, so outside this package only a subclass can create a living room from a name
     * alone.
     */
    protected LivingRoom(String name) {
        super(name);
    }
}
