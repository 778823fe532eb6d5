/*
 * A graph vertex holding a position, a long id and the ids of adjacent vertices as an adjacency
 * list, so neighbours are linked by id rather than by object reference.
 */
package com.galrivo.java.map.reader.geojson.objects;

import java.util.ArrayList;
import java.util.List;

public class Node {

    /**
     * Holds neighbour ids in insertion order; addNeighbour does not reject duplicates.
     */
    private List<Long> mNeighbours;
    private Coordinates mCoordinates;
    private long mId;

    /**
     * Leaves the id at 0 and the coordinates null, with an empty neighbour list.
     */
    public Node() {
        mNeighbours = new ArrayList<>();
    }

    public Node(Coordinates coordinates, long id) {
        mCoordinates = coordinates;
        mId = id;
        mNeighbours = new ArrayList<>();
    }

    /**
     * Keeps the given list itself, so addNeighbour and removeNeighbour modify the caller's list; a
     * null list makes both throw NullPointerException.
     */
    public Node(Coordinates coordinates, long id, List<Long> neighbours ) {
        mCoordinates= coordinates;
        mId = id;
        mNeighbours = neighbours;
    }

    public void addNeighbour(long neighbourId) {
        mNeighbours.add(neighbourId);
    }

    /**
     * Boxing to Long makes List.remove match by value; passing the primitive would call
     * remove(int) and delete by index instead. Only the first matching id is removed, and a
     * missing id leaves the list unchanged.
     */
    public void removeNeighbour(long neighbourId) {
        Long neighbourLong = new Long(neighbourId);
        mNeighbours.remove(neighbourLong);
    }

    @Override
    public String toString() {
        return "Node{" +
                "mCoordinates=" + mCoordinates +
                ", mId=" + mId +
                ", mNeighbours=" + mNeighbours +
                '}';
    }

    public void setNeighbours(List<Long> neighbours) {
        this.mNeighbours = neighbours;
    }

    /**
     * Two nodes are equal only if id, neighbour ids in the same order and coordinates all match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Node node = (Node) o;

        if (mId != node.mId) return false;
        if (mNeighbours != null ? !mNeighbours.equals(node.mNeighbours) : node.mNeighbours != null)
            return false;
        return mCoordinates != null ? mCoordinates.equals(node.mCoordinates) : node.mCoordinates == null;

    }

    @Override
    public int hashCode() {
        int result = (int) (mId ^ (mId >>> 32));
        result = 31 * result + (mNeighbours != null ? mNeighbours.hashCode() : 0);
        result = 31 * result + (mCoordinates != null ? mCoordinates.hashCode() : 0);
        return result;
    }

    public List<Long> getNeighbours() {
        return mNeighbours;
    }

    public Coordinates getCoordinates() {
        return mCoordinates;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.mCoordinates = coordinates;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }
}
