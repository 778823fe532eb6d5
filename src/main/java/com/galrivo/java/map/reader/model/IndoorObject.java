package com.galrivo.java.map.reader.model;

import java.util.List;
import java.util.Map;

/**
 * Base of the older object model in reader.objects: an id, an edit action, visibility, tags,
 * outline points and a name.
 */
public abstract class IndoorObject {

    protected int mID;
    protected String mAction;
    protected boolean mVisible;
    protected Map<String, String> mTags;
    protected List<Node> mPoints;
    protected String mName;

    protected IndoorObject(String name) {
        mName = name;
    }

    protected IndoorObject(int ID, String action, boolean visible, List<Node> points, String name) {
        this(ID, action, visible, null, points, name);
    }

    protected IndoorObject(int ID, String action, boolean visible, Map<String, String> tags, List<Node> points, String name) {
        mID = ID;
        mAction = action;
        mVisible = visible;
        mTags = tags;
        mPoints = points;
        mName = name;
    }
}
