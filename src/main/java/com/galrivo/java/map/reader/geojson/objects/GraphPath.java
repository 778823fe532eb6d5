/*
 * Wraps a map from long keys to Node objects, giving lookup by key, key-existence checks and a
 * list view of the nodes.
 */
package com.galrivo.java.map.reader.geojson.objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GraphPath {
    private Map<Long, Node> mNodes;

    /**
     * Leaves the map null, so setNodes must be called before any other method, or those methods
     * throw NullPointerException.
     */
    public GraphPath() {
    }

    /**
     * Keeps the caller's map itself, so later changes made through either reference are visible to
     * both.
     */
    public GraphPath(Map<Long, Node> nodes) {
        this.mNodes = nodes;
    }

    /**
     * Returns a new list on each call, so edits to it do not touch the graph; the order follows
     * the map's iteration order.
     */
    public List<Node> getNodes() {
        return new ArrayList<Node>(mNodes.values());
    }

    public boolean containsNodeWithId(long nodeId) {
        return mNodes.containsKey(nodeId);
    }

    public Node getNodeWithId(long nodeId) {
        return mNodes.get(nodeId);
    }

    public void setNodes(Map<Long, Node> nodes) {
        this.mNodes = nodes;
    }
}
