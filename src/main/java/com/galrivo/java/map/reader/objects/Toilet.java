/*
 * Gives toilets their own IndoorObject subclass that stores nothing itself; its constructors pass
 * ID, action, visibility, points, name and optional tags to IndoorObject.
 */
package com.galrivo.java.map.reader.objects;

import com.galrivo.java.map.reader.model.IndoorObject;
import com.galrivo.java.map.reader.model.Node;

import java.util.List;
import java.util.Map;

public class Toilet extends IndoorObject {

    public Toilet(int ID,
                  String action,
                  boolean visible,
                  Map<String, String> tags,
                  List<Node> points,
                  String name) {
        super(ID, action, visible, tags, points, name);
    }

    public Toilet(int ID, String action, boolean visible, List<Node> points, String name) {
        super(ID, action, visible, points, name);
    }

    /**
     * Protected, so outside this package only a subclass can build a toilet from a name alone.
     */
    protected Toilet(String name) {
        super(name);
    }
}
