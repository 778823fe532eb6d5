/*
 * Gives conference rooms their own IndoorObject subclass with no fields or behaviour of its own;
 * each constructor passes its arguments unchanged to the matching IndoorObject constructor.
 */
package com.galrivo.java.map.reader.objects;

import com.galrivo.java.map.reader.model.IndoorObject;
import com.galrivo.java.map.reader.model.Node;

import java.util.List;
import java.util.Map;

public class ConferenceRoom extends IndoorObject {
    protected ConferenceRoom(String name) {
        super(name);
    }

    /**
     * Use this overload when a tag map is at hand; the next one takes the same values without
     * tags.
     */
    public ConferenceRoom(int ID, String action, boolean visible, Map<String, String> tags, List<Node> points, String name) {
        super(ID, action, visible, tags, points, name);
    }

    public ConferenceRoom(int ID, String action, boolean visible, List<Node> points, String name) {
        super(ID, action, visible, points, name);
    }
}
