package com.galrivo.java.map.reader.model;

/**
 * A point of an {@link IndoorObject}'s outline in the older object model.
 */
public class Node {
}
