package com.galrivo.java.map.reader.geojson.parser;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galrivo.java.map.reader.geojson.model.GeoJsonFeature;
import com.galrivo.java.map.reader.geojson.model.GeoJsonLineString;
import com.galrivo.java.map.reader.geojson.model.GeoJsonParser;
import com.galrivo.java.map.reader.geojson.model.GeoJsonPoint;
import com.galrivo.java.map.reader.geojson.model.GeoJsonPolygon;
import com.galrivo.java.map.reader.geojson.objects.ATM;
import com.galrivo.java.map.reader.geojson.objects.Cloakroom;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;
import com.galrivo.java.map.reader.geojson.objects.Elevator;
import com.galrivo.java.map.reader.geojson.objects.Entrance;
import com.galrivo.java.map.reader.geojson.objects.GraphPath;
import com.galrivo.java.map.reader.geojson.objects.Inaccessible;
import com.galrivo.java.map.reader.geojson.objects.IndoorMap;
import com.galrivo.java.map.reader.geojson.objects.IndoorObject;
import com.galrivo.java.map.reader.geojson.objects.Information;
import com.galrivo.java.map.reader.geojson.objects.Node;
import com.galrivo.java.map.reader.geojson.objects.Outline;
import com.galrivo.java.map.reader.geojson.objects.Path;
import com.galrivo.java.map.reader.geojson.objects.Point;
import com.galrivo.java.map.reader.geojson.objects.Room;
import com.galrivo.java.map.reader.geojson.objects.Stairs;
import com.galrivo.java.map.reader.geojson.objects.Toilet;
import com.galrivo.java.map.reader.geojson.objects.VendingMachine;
import com.galrivo.java.map.reader.model.Bounds;
import com.galrivo.java.map.reader.utils.PathPosition;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

/**
 * This parser reads GeoJSON format data into {@link IndoorMap} model.
 */
public class MapGeoJSONParser implements MapParser {

    /**
     * The two-argument parseMap overloads pass this default as both the building name and the
     * building UUID. FLOOR_NAME_DEFAULT likewise fills both the floor name and the map UUID.
     */
    public static final String BUILDING_NAME_DEFAULT = "none_building_name";
    public static final String FLOOR_NAME_DEFAULT = "none_floor_name";
    /**
     * Neighbours are one property of ids joined by '#'. For example, "12#15" gives neighbours 12
     * and 15.
     */
    public static final String NEIGHBOURS_KEY = "neighbours";
    public static final String NEIGHBOURS_SEPARATOR = "#";
    /**
     * GeoJSON geometry type names, compared case-sensitively against the feature's geometry type.
     */
    public static final String GEOMETRY_POINT = "Point";
    public static final String GEOMETRY_LINESTRING = "LineString";
    public static final String GEOMETRY_POLYGON = "Polygon";
    public static final String GEOMETRY_MULTIPOINT = "MultiPoint";
    public static final String GEOMETRY_MULTILINESTRING = "MultiLineString";
    public static final String GEOMETRY_MULTIPOLYGON = "MultiPolygon";

    private Gson mGson;


    /**
     * Creates {@link MapGeoJSONParser}.
     */
    public MapGeoJSONParser() {
        mGson = new Gson();
    }


    @Override
    public IndoorMap parseMap(InputStream mapDataStream, InputStream osmPathDataStream) {
        return parseMap(BUILDING_NAME_DEFAULT, BUILDING_NAME_DEFAULT, FLOOR_NAME_DEFAULT, FLOOR_NAME_DEFAULT, mapDataStream, osmPathDataStream);
    }


    @Override
    public IndoorMap parseMap(String mapDataString, String osmPathDataString) {
        return parseMap(BUILDING_NAME_DEFAULT, BUILDING_NAME_DEFAULT, FLOOR_NAME_DEFAULT, FLOOR_NAME_DEFAULT, mapDataString, osmPathDataString);
    }


    @Override
    public IndoorMap parseMap(String buildingName, String buildingUUID, String floorName, String mapUUID, InputStream mapDataStream, InputStream osmPathDataStream) {
        IndoorMap indoorMap = null;
        // Any exception escaping the per-feature handling is printed, and the result stays null,
        // so callers must check for null. Both inputs must parse before anything is built, so
        // unreadable path data also loses the map data.
        try {
            GeoJsonParser mapGeoJsonParser = new GeoJsonParser(readJsonObjectFrom(mapDataStream));
            GeoJsonParser osmPathGeoJsonParser = new GeoJsonParser(readJsonObjectFrom(osmPathDataStream));
            indoorMap = parseMapWith(buildingName, buildingUUID, floorName, mapUUID, mapGeoJsonParser, osmPathGeoJsonParser);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return indoorMap;
    }


    @Override
    public IndoorMap parseMap(String buildingName, String buildingUUID, String floorName, String mapUUID, String mapDataString, String osmPathDataString) {
        IndoorMap indoorMap = null;
        try {
            GeoJsonParser mapGeoJsonParser = new GeoJsonParser(readJsonObjectFrom(mapDataString));
            GeoJsonParser osmPathGeoJsonParser = new GeoJsonParser(readJsonObjectFrom(osmPathDataString));
            indoorMap = parseMapWith(buildingName, buildingUUID, floorName, mapUUID, mapGeoJsonParser, osmPathGeoJsonParser);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return indoorMap;
    }


    /**
     * Parses map outline from outline map data stream.
     * @param outlineObject JSON Object with outline map data.
     * @return {@link Outline} containing retrieved data.
     */
    public Outline parseMapOutline(JsonObject outlineObject) {
        GeoJsonParser outlineGeoJsonParser = new GeoJsonParser(outlineObject);
        Bounds outlineBoundingBox = outlineGeoJsonParser.getBoundingBox();
        // Expects the first feature to be a Polygon; other geometry fails the cast with
        // ClassCastException. Only the outer ring at index 0 is kept, and any holes are dropped.
        GeoJsonPolygon outlinePolygon = (GeoJsonPolygon) outlineGeoJsonParser.getFeatures().get(0).getGeometry();
        List<List<Coordinates>> outlineCoordinates = outlinePolygon.getCoordinates();
        // An outline has no name, tags, id or image id, so those arguments are null.
        return new Outline(null, null, null, null, outlineCoordinates.get(0), outlineBoundingBox);
    }


    /**
     * Parses graph paths map data stream.
     * @param pathsObject JSON Object with graph paths map data.
     * @return {@link GraphPath} containing retrieved data.
     */
    public GraphPath parseGraphPath(JsonObject pathsObject) {
        GeoJsonParser geoJsonParser = new GeoJsonParser(pathsObject);
        ArrayList<GeoJsonFeature> pointFeatures = geoJsonParser.getFeatures();
        // Nodes are keyed by id, so a later feature with the same id replaces the earlier node.
        Map<Long, Node> nodes = new HashMap<>();
        for (GeoJsonFeature pointFeature : pointFeatures) {
            Node pathNode = parseNodeFromFeature(pointFeature);
            String neighbourListString = pointFeature.getProperty(NEIGHBOURS_KEY);
            // A missing or empty neighbours property leaves the node with no neighbours.
            if (neighbourListString != null && !neighbourListString.isEmpty()) {
                String[] neighbourIds = neighbourListString.split(NEIGHBOURS_SEPARATOR);
                if (neighbourIds != null) {
                    for (String stringId : neighbourIds) {
                        long id = 0;
                        try {
                            id = Long.parseLong(stringId);
                            pathNode.addNeighbour(id);
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            nodes.put(pathNode.getId(), pathNode);
        }
        return new GraphPath(nodes);
    }


    private Node parseNodeFromFeature(GeoJsonFeature pointFeature) {
        Node pathNode = new Node();
        long id = 0;
        try {
            id = Long.parseLong(pointFeature.getProperty(IndoorMapConstants.NODE_ID_KEY));
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        pathNode.setId(id);
        // A node whose geometry is not a Point keeps no coordinates.
        if (pointFeature.getGeometry() instanceof GeoJsonPoint) {
            pathNode.setCoordinates(((GeoJsonPoint) pointFeature.getGeometry()).getCoordinates());
        }
        return pathNode;
    }


    /**
     * Returns the complete IndoorMap from JSON map data stream and additional information to indicate particular places in the building, on the floor, etc.
     *
     * @param buildingName name of the mapped building
     * @param buildingUUID unique fixed ID of the building the map is assigned to
     * @param mapUUID unique ID of the map file including both geographical layer as well as nongeographical layer of map objects
     * @param floorName name of the floor the map is assigned to
     * @param parser GeoJSON file parser
     * @return indoor map model
     */
    private IndoorMap parseMapWith(String buildingName, String buildingUUID, String floorName, String mapUUID, GeoJsonParser parser, GeoJsonParser osmPathDataParser) {

        List<IndoorObject> indoorObjects = new ArrayList<>();
        List<Path> pathObjects = new ArrayList<>();

        IndoorObject parsedObject = null;

        // Parse rest object features
        for (Iterator<GeoJsonFeature> it = parser.getFeatures().iterator(); it.hasNext(); ) {
            GeoJsonFeature feature = it.next();
            if (feature.hasProperty(IndoorMapConstants.INDOOR_OBJECT_KEY) && feature.getProperty(IndoorMapConstants.INDOOR_OBJECT_KEY).equals("yes")) {
                try {
                    parsedObject = parseIndoorObjectFrom(feature);
                    indoorObjects.add(parsedObject);
                } catch (JsonParseException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Parse paths for routing
        for (Iterator<GeoJsonFeature> it = osmPathDataParser.getFeatures().iterator(); it.hasNext(); ) {
            GeoJsonFeature feature = it.next();
            if (feature.hasProperty(IndoorMapConstants.INDOOR_OBJECT_KEY) && feature.getProperty(IndoorMapConstants.INDOOR_OBJECT_KEY).equals("yes")) {
                try {
                    // Path data is parsed with the same type switch, but only Path objects are
                    // kept for routing; other types are dropped.
                    parsedObject = parseIndoorObjectFrom(feature);
                    if (parsedObject instanceof Path) {
                        pathObjects.add((Path) parsedObject);
                    }
                } catch (JsonParseException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Parse mapPathPositions
        List<PathPosition> pathPositions = getMapPathPositions(pathObjects, buildingName, buildingUUID, floorName, mapUUID);

        // Bounds come from the main map data, not from the path data.
        return new IndoorMap(indoorObjects, pathPositions, pathObjects, parser.getBoundingBox(), buildingName, buildingUUID, floorName, mapUUID);
    }


    /**
     * Reads and returns {@link JsonObject} from stream.
     *
     * @param mapDataStream stream with JSON data
     * @return Json object read from stream
     * @throws JsonParseException
     * @throws UnsupportedEncodingException
     */
    private JsonObject readJsonObjectFrom(InputStream mapDataStream) throws JsonParseException, UnsupportedEncodingException {
        // Decoded as UTF-8 whatever the platform default charset is.
        Reader reader = new InputStreamReader(mapDataStream, "UTF-8");
        return mGson.fromJson(reader, JsonObject.class);
    }


    /**
     * Reads and returns {@link JsonObject} from string.
     *
     * @param mapDataString string with JSON data
     * @return Json object read from string
     * @throws JsonParseException
     */
    private JsonObject readJsonObjectFrom(String mapDataString) throws JsonParseException {
        return mGson.fromJson(mapDataString, JsonObject.class);
    }


    /**
     * Returns {@link String} from property in specified key as non null value.
     *
     * @param feature feature containing desired property
     * @param propertyKey desired property name
     */
    public String getNonNullProperty(GeoJsonFeature feature, String propertyKey) {
        String indoorObjectProperty = feature.getProperty(propertyKey);
        // A missing property becomes "" so that the string switch on the object type never
        // receives null, which would throw NullPointerException. A missing type therefore reaches
        // the default branch.
        if (indoorObjectProperty == null)
            indoorObjectProperty = "";
        return indoorObjectProperty;
    }


    /**
     * Returns {@link List} of {@link String} parsed from tags in property in specified key.
     *
     * @param tagsProperty string containing tags in format defined in GeoJSON map specification
     */
    public List<String> parseTagsFromProperty(String tagsProperty) {
        List<String> tagsList;
        try {
            // All whitespace is removed, including inside tags. For example, " a b ; c " becomes
            // "ab;c", which gives ["ab", "c"].
            tagsProperty = tagsProperty.replaceAll("\\s+","");
            String[] tags = tagsProperty.split(IndoorMapConstants.TAGS_SEPARATOR);
            // The list is fixed-size, so adding or removing tags throws
            // UnsupportedOperationException. An empty property yields one empty tag [""]. Trailing
            // separators add no empty tags, so "a;" gives ["a"].
            tagsList = Arrays.asList(tags);
        } catch (PatternSyntaxException ex) {
            ex.printStackTrace();
            tagsList = new ArrayList<>();
        }
        return tagsList;
    }

    /**
     * Returns {@link List} of {@link Coordinates} of the geometry object.
     *
     * @param feature feature containing desired geometry object
     */
    public List<Coordinates> getCoordinatesFromFeature(GeoJsonFeature feature) throws JsonParseException {
        List<Coordinates> coordinates = new ArrayList<>();
        // A geometry type not listed here yields an empty list rather than an exception.
        switch (feature.getGeometry().getType()) {
            case GEOMETRY_POINT:
                coordinates.add(((GeoJsonPoint)feature.getGeometry()).getCoordinates());
                break;
            case GEOMETRY_LINESTRING:
                coordinates.addAll(((GeoJsonLineString)feature.getGeometry()).getCoordinates());
                break;
            case GEOMETRY_POLYGON:
                // Only the outer ring is used. A closed GeoJSON ring repeats its first point at
                // the end, so a square gives five coordinates.
                coordinates.addAll(((GeoJsonPolygon)feature.getGeometry()).getCoordinates().get(0));
                break;
            case GEOMETRY_MULTIPOINT:
                throw new JsonParseException("Unsupported geometry type: " + feature.getGeometry().getType());
            case GEOMETRY_MULTILINESTRING:
                throw new JsonParseException("Unsupported geometry type: " + feature.getGeometry().getType());
            case GEOMETRY_MULTIPOLYGON:
                throw new JsonParseException("Unsupported geometry type: " + feature.getGeometry().getType());
        }
        return coordinates;
    }


    /**
     * Returns {@link IndoorObject} specific type object retrieved from geometry, name, tags and type.
     *
     * @param feature feature containing desired properties
     */
    public IndoorObject parseIndoorObjectFrom(GeoJsonFeature feature) throws JsonParseException {

        List<Coordinates> objectCoordinates = getCoordinatesFromFeature(feature);
        String indoorObjectName = getNonNullProperty(feature, IndoorMapConstants.INDOOR_OBJECT_NAME_KEY);
        String indoorObjectId = getNonNullProperty(feature, IndoorMapConstants.INDOOR_OBJECT_ID_KEY);
        String indoorObjectImageId = getNonNullProperty(feature, IndoorMapConstants.INDOOR_OBJECT_IMAGE_ID_KEY);
        List<String> indoorObjectTags = parseTagsFromProperty(getNonNullProperty(feature, IndoorMapConstants.INDOOR_OBJECT_TAGS_KEY));
        String indoorObjectType = getNonNullProperty(feature, IndoorMapConstants.INDOOR_OBJECT_TYPE_KEY);

        IndoorObject indoorObject;

        // Point-like types keep only the first coordinate. Area and path types keep the whole
        // list.
        switch (indoorObjectType) {
            case IndoorMapConstants.ROOM_OBJECT_VALUE:
                indoorObject = new Room(indoorObjectName, indoorObjectTags, indoorObjectId, indoorObjectImageId, objectCoordinates);
                break;
            case IndoorMapConstants.TOILET_OBJECT_VALUE:
                indoorObject = new Toilet(indoorObjectName, indoorObjectTags, indoorObjectId, indoorObjectImageId, objectCoordinates);
                break;
            case IndoorMapConstants.CLOAKROOM_OBJECT_VALUE:
                indoorObject = new Cloakroom(indoorObjectName, indoorObjectTags, indoorObjectId, indoorObjectImageId, objectCoordinates);
                break;
            case IndoorMapConstants.INFORMATION_OBJECT_VALUE:
                indoorObject = new Information(indoorObjectName, indoorObjectTags, indoorObjectId, indoorObjectImageId, objectCoordinates);
                break;
            case IndoorMapConstants.INACCESSIBLE_OBJECT_VALUE:
                indoorObject = new Inaccessible(indoorObjectName, indoorObjectTags, indoorObjectId, indoorObjectImageId, objectCoordinates);
                break;
            case IndoorMapConstants.ELEVATOR_OBJECT_VALUE:
                indoorObject = new Elevator(indoorObjectName, indoorObjectTags, indoorObjectId, indoorObjectImageId, objectCoordinates);
                break;
            case IndoorMapConstants.STAIRS_OBJECT_VALUE:
                indoorObject = new Stairs(indoorObjectName, indoorObjectTags, indoorObjectId, indoorObjectImageId, objectCoordinates);
                break;
            case IndoorMapConstants.POINT_OBJECT_VALUE:
                // Needs at least one coordinate. Otherwise get(0) throws
                // IndexOutOfBoundsException, which is not a JsonParseException and so is not
                // caught per feature.
                indoorObject = new Point(indoorObjectName, indoorObjectTags, indoorObjectId, indoorObjectImageId, objectCoordinates.get(0));
                break;
            case IndoorMapConstants.ATM_OBJECT_VALUE:
                indoorObject = new ATM(indoorObjectName, indoorObjectTags, indoorObjectId, indoorObjectImageId, objectCoordinates.get(0));
                break;
            case IndoorMapConstants.VENDING_MACHINE_OBJECT_VALUE:
                indoorObject = new VendingMachine(indoorObjectName, indoorObjectTags, indoorObjectId, indoorObjectImageId, objectCoordinates.get(0));
                break;
            case IndoorMapConstants.ENTRANCE_OBJECT_VALUE:
                indoorObject = new Entrance(indoorObjectName, indoorObjectTags, indoorObjectId, indoorObjectImageId, objectCoordinates.get(0));
                break;
            case IndoorMapConstants.PATH_OBJECT_VALUE:
                indoorObject = new Path(indoorObjectName, indoorObjectTags, indoorObjectId, indoorObjectImageId, objectCoordinates);
                break;
            // Reached by unknown types and by a missing type (""). A LineString here is rejected,
            // so unnamed lines never become paths.
            default:
                String geometryType = feature.getGeometry().getType();
                if (geometryType.equals(GEOMETRY_POINT)) {
                    indoorObject = new Point(indoorObjectName, indoorObjectTags, indoorObjectId, indoorObjectImageId, objectCoordinates.get(0));
                } else if (geometryType.equals(GEOMETRY_POLYGON)) {
                    indoorObject = new Room(indoorObjectName, indoorObjectTags, indoorObjectId, indoorObjectImageId, objectCoordinates);
                } else {
                    throw new JsonParseException("Unsupported Indoor Object type: " + indoorObjectType);
                }
                break;
        }
        return indoorObject;
    }


    /**
     * Returns {@link PathPosition} collection defining path after its parsing
     *
     * @param paths - paths from current map
     * @param name name of the mapped building
     * @param facilityUUID unique fixed ID of the building the map is assigned to
     * @param mapUUID unique ID of the map file including both geographical layer as well as nongeographical layer of map objects
     * @param level name of the floor the map is assigned to
     */
    public List<PathPosition> getMapPathPositions(List<Path> paths, String name, String facilityUUID, String level, String mapUUID) {
        List<PathPosition> pathPositions = new ArrayList<>();
        int id = 0;
        for (Path path : paths) {
            // One position per vertex: paths in list order, vertices in path order. A vertex
            // shared by two paths yields two positions.
            for (Coordinates coordinates : path.getCoordinates()) {
                pathPositions.add(getPositionFromCoordinates(id++, coordinates, name, facilityUUID, level, mapUUID));
            }
        }
        return pathPositions;
    }


    /**
     * Returns {@link PathPosition} parsed from coordinates and other parameters
     *
     * @param id position id
     * @param coordinates position coordinates
     * @param name name of the mapped building
     * @param facilityUUID unique fixed ID of the building the map is assigned to
     * @param mapUUID unique ID of the map file including both geographical layer as well as nongeographical layer of map objects
     * @param level name of the floor the map is assigned to
     */
    public PathPosition getPositionFromCoordinates(int id, Coordinates coordinates, String name, String facilityUUID, String level, String mapUUID) {
        // PathPosition takes level and mapUUID before name and facilityUUID, an order that differs
        // from this method's parameters.
        return new PathPosition(id, coordinates.getLatitude(), coordinates.getLongitude(), level, mapUUID, name, facilityUUID);
    }

}
