/*
 * Gives offices their own IndoorObject subclass that stores nothing itself; every constructor
 * passes its values in unchanged order to the matching IndoorObject constructor, with or without a
 * tag map.
 */
package com.galrivo.java.map.reader.objects;

import com.galrivo.java.map.reader.model.IndoorObject;
import com.galrivo.java.map.reader.model.Node;

import java.util.List;
import java.util.Map;

public class Office extends IndoorObject {
    public Office(int ID,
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

    public Office(int ID, String action, boolean visible, List<Node> points, String name) {
        super(ID, action, visible, points, name);
    }

    /**
     * Only a subclass or code in this package can call this name-only constructor, since it is
     * protected.
     */
    protected Office(String name) {
        super(name);
    }
}
