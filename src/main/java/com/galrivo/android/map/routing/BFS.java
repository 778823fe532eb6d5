/*
 * Computes hop counts and a shortest-path tree from one start node over an unweighted graph whose
 * nodes list neighbour ids. All work happens in the constructor; distTo, hasPathTo and pathTo
 * afterwards only read the maps it filled.
 */
package com.galrivo.android.map.routing;

import com.galrivo.java.map.reader.geojson.objects.Node;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;

/**
 * Breadth-first search finding shortest paths from a source node to every other node in an unweighted graph.
 */

public class BFS {

    /**
     * Hop count from the source; listed nodes that are never reached keep Integer.MAX_VALUE.
     */
    private Map<Long, Integer> distances;
    private Map<Long, Boolean> visited;
    /**
     * Maps each reached node except the source to the node it was first discovered from.
     */
    private Map<Long, Long> predecessors;
    private long sourceId;

    public BFS(List<Node> nodes, Node startNode) {
        this.sourceId = startNode.getId();
        visited = new HashMap<>();
        distances = new HashMap<>();
        predecessors = new HashMap<>();
        computeShortestPaths(nodes, startNode);
    }

    /**
     * Throws NullPointerException when the id is neither in the node list nor reached, since the
     * missing Integer is unboxed.
     */
    public int distTo(long nodeId) {
        return distances.get(nodeId);
    }

    public int distTo(Node node) {
        return distTo(node.getId());
    }

    public boolean hasPathTo(long nodeId) {
        return visited.containsKey(nodeId) ? visited.get(nodeId) : false;
    }

    public boolean startsFromNode(long nodeId){
        return nodeId == sourceId;
    }

    public boolean hasPathTo(Node node) {
        return hasPathTo(node.getId());
    }

    public Iterable<Long> pathTo(long nodeId) {
        if (!hasPathTo(nodeId)) {
            return null;
        }
        Stack<Long> path = new Stack<>();
        long x;
        // Walks predecessors back until the distance-0 source. For source 1 linked to 4 linked to
        // 7, pathTo(7) pushes 7, 4, then 1. Iterating the Stack yields that push order, while
        // popping yields 1 first.
        for (x = nodeId; distances.get(x) != 0; x = predecessors.get(x).longValue()) {
            path.push(x);
        }
        path.push(x);
        return path;
    }

    public Iterable<Long> pathTo(Node node) {
        return pathTo(node.getId());
    }

    private void computeShortestPaths(List<Node> nodes, Node startNode) {
        Map<Long, Node> map = new HashMap<>();
        for (Node n : nodes) map.put(n.getId(), n);
        for (Node n : nodes) {
            if (n.getId() == startNode.getId()) distances.put(n.getId(), 0);
            else distances.put(n.getId(), Integer.MAX_VALUE);
        }

        //BFS tree construction
        Queue<Node> queue = new LinkedList<>();
        queue.add(startNode);
        visited.put(startNode.getId(), true);

        Node currentNode;
        while (!queue.isEmpty()) {
            currentNode = queue.poll();
            long currentNodeId = currentNode.getId();
            for (long neighbourId : currentNode.getNeighbours()) {
                Node neighbour = map.get(neighbourId);
                // A node is marked visited when it is enqueued, so each node enters the queue at
                // most once and its first discovery fixes the shortest hop count.
                if (!visited.containsKey(neighbourId) || visited.get(neighbourId) == false) {
                    predecessors.put(neighbourId, currentNodeId);
                    if (distances.containsKey(neighbourId)) distances.remove(neighbourId);
                    // One hop more than the node it was reached from: the source is 0, its
                    // neighbours 1, theirs 2.
                    distances.put(neighbourId, distances.get(currentNodeId) + 1);
                    visited.put(neighbourId, true);
                    queue.add(neighbour);
                }
            }
        }
    }
}
