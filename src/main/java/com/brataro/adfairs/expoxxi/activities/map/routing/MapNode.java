package com.brataro.adfairs.expoxxi.activities.map.routing;

/**
 * A point of a route on the room map, in the map's pixels.
 */
public class MapNode {

    public final float x;
    public final float y;

    public MapNode(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
