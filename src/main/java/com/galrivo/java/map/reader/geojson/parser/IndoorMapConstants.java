/*
 * Holds the GeoJSON property keys and type values that MapGeoJSONParser matches: only features
 * whose indoorObject property equals yes are parsed, and their indoorObjectType value picks the
 * object class built.
 */
package com.galrivo.java.map.reader.geojson.parser;

public class IndoorMapConstants {

    // Keys
    public static final String INDOOR_OBJECT_KEY = "indoorObject";
    public static final String INDOOR_OBJECT_TYPE_KEY = "indoorObjectType";
    public static final String BUILDING_NAME_KEY = "name";
    public static final String FLOOR_NUMBER_KEY = "level";
    public static final String INDOOR_OBJECT_NAME_KEY = "indoorObjectName";
    public static final String INDOOR_OBJECT_ID_KEY = "indoorObjectId";
    public static final String INDOOR_OBJECT_IMAGE_ID_KEY = "indoorObjectImageId";
    /**
     * The value has all whitespace stripped and is then split on TAGS_SEPARATOR, so "a; b" yields
     * tags a and b.
     */
    public static final String INDOOR_OBJECT_TAGS_KEY = "indoorObjectTags";
    /**
     * Parsed as a long for path graph nodes; a missing or non-numeric id leaves the node id at 0.
     */
    public static final String NODE_ID_KEY = "id";

    // Values
    public static final String POINT_OBJECT_VALUE = "point";
    /**
     * Point, atm, vending_machine and entrance objects keep only their first coordinate.
     */
    public static final String ATM_OBJECT_VALUE = "atm";
    public static final String TOILET_OBJECT_VALUE = "toilet";
    public static final String VENDING_MACHINE_OBJECT_VALUE = "vending_machine";
    public static final String INFORMATION_OBJECT_VALUE = "information";
    public static final String CLOAKROOM_OBJECT_VALUE = "cloakroom";
    public static final String ENTRANCE_OBJECT_VALUE = "entrance";
    /**
     * Values with no case in the parser's switch, such as this one, become a Point for Point
     * geometry or a Room for Polygon geometry, and otherwise throw.
     */
    public static final String HALL_ENTRANCE_OBJECT_VALUE = "hall_entrance";
    public static final String RECEPTION_OBJECT_VALUE = "reception";
    public static final String ROOM_OBJECT_VALUE = "room";
    public static final String CORRIDOR_OBJECT_VALUE = "corridor";
    public static final String OPEN_SPACE_OBJECT_VALUE = "open_space";
    public static final String OFFICE_OBJECT_VALUE = "office";
    public static final String CONFERENCE_ROOM_OBJECT_VALUE = "conference_room";
    public static final String KITCHEN_OBJECT_VALUE = "kitchen";
    public static final String LIVING_ROOM_OBJECT_VALUE = "living_room";
    public static final String LAB_OBJECT_VALUE = "lab";
    public static final String OUTSIDE_WALLS_OBJECT_VALUE = "outside_walls";
    public static final String INACCESSIBLE_OBJECT_VALUE = "inaccessible";
    public static final String ELEVATOR_OBJECT_VALUE = "elevator";
    public static final String STAIRS_OBJECT_VALUE = "stairs";
    /**
     * Only path objects from the path data are kept for routing, each coordinate becoming a
     * consecutively numbered PathPosition.
     */
    public static final String PATH_OBJECT_VALUE = "path";

    // Other
    public static final String TAGS_SEPARATOR = ";";

}
