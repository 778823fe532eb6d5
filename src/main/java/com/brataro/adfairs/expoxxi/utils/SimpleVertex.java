package com.brataro.adfairs.expoxxi.utils;

/**
 * A corner of a venue's outline, in the room's units.
 */
public class SimpleVertex {

    public float xCoord;
    public float yCoord;

    public SimpleVertex(float xCoord, float yCoord) {
        this.xCoord = xCoord;
        this.yCoord = yCoord;
    }
}
