/*
 * Checks how MapGeoJSONParser turns GeoJSON feature collections into an IndoorMap, a GraphPath and
 * an Outline, and how MapDataHolder guards access until map data is loaded. Most tests read the
 * sample floor and building JSON from the /mapapi test resources. The others build small
 * collections inline with collection and feature, to cover fallback and rejection cases. GeoJSON
 * positions are [longitude, latitude], while Coordinates and Bounds take latitude first; several
 * assertions depend on that swap.
 */
package com.galrivo.java.map.reader.geojson.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galrivo.java.map.reader.geojson.objects.ATM;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;
import com.galrivo.java.map.reader.geojson.objects.Entrance;
import com.galrivo.java.map.reader.geojson.objects.GraphPath;
import com.galrivo.java.map.reader.geojson.objects.IndoorMap;
import com.galrivo.java.map.reader.geojson.objects.IndoorObject;
import com.galrivo.java.map.reader.geojson.objects.Outline;
import com.galrivo.java.map.reader.geojson.objects.Point;
import com.galrivo.java.map.reader.geojson.objects.Room;
import com.galrivo.java.map.reader.geojson.objects.Toilet;
import com.galrivo.java.map.reader.model.Bounds;
import com.galrivo.java.map.reader.utils.MapDataHolder;
import com.galrivo.java.map.reader.utils.MapDataHolderException;
import com.galrivo.java.map.reader.utils.PathPosition;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MapGeoJSONParserTest {

    /**
     * Loads a JSON object from the /mapapi test resources; both the parser tests and the fixtures
     * below use it.
     */
    static JsonObject sample(String name) {
        return new JsonParser().parse(new InputStreamReader(
                MapGeoJSONParserTest.class.getResourceAsStream("/mapapi/" + name))).getAsJsonObject();
    }

    private static final JsonObject MAP = sample("maps/bld-0001/map-0001.json");
    private final MapGeoJSONParser parser = new MapGeoJSONParser();

    /**
     * The osm and osm_paths members are passed as JSON text through toString, because parseMap
     * takes strings.
     */
    private IndoorMap parseSampleMap() {
        return parser.parseMap("Expo Centre", "bld-0001", "Hall A - ground floor", "map-0001",
                MAP.get("osm").toString(), MAP.get("osm_paths").toString());
    }

    private static String collection(String... features) {
        return "{\"type\":\"FeatureCollection\",\"features\":[" + String.join(",", features) + "]}";
    }

    /**
     * Builds a feature marked indoorObject "yes". A null type leaves out indoorObjectType, to test
     * the fallback by geometry.
     */
    private static String feature(String type, String geometry) {
        return "{\"type\":\"Feature\",\"properties\":{\"indoorObject\":\"yes\""
                + (type == null ? "" : ",\"indoorObjectType\":\"" + type + "\"") + "},\"geometry\":" + geometry + "}";
    }

    private static final String POINT = "{\"type\":\"Point\",\"coordinates\":[19.9,50.06]}";
    /**
     * Four positions that close back on the first, so the ring has three distinct corners, given
     * as [longitude, latitude].
     */
    private static final String SQUARE = "{\"type\":\"Polygon\",\"coordinates\":[[[19.9,50.06],[19.91,50.06],[19.91,50.07],[19.9,50.06]]]}";
    private static final String LINE = "{\"type\":\"LineString\",\"coordinates\":[[19.9,50.06],[19.91,50.07]]}";

    @Test
    public void parseMapBuildsObjectsPathsPositionsAndBounds() {
        IndoorMap map = parseSampleMap();

        List<IndoorObject> objects = map.getIndoorObjects();
        assertEquals(4, objects.size());
        assertEquals(Room.class, objects.get(0).getClass());
        assertEquals(Toilet.class, objects.get(1).getClass());
        assertEquals(Entrance.class, objects.get(2).getClass());
        assertEquals(ATM.class, objects.get(3).getClass());
        Room room = (Room) objects.get(0);
        assertEquals("Stand 12", room.getName());
        assertEquals("stand-12", room.getID());
        assertEquals("logo-token-12", room.getImageId());
        assertEquals(Arrays.asList("stand", "exhibitor"), room.getTags());
        // GeoJSON gives [lon, lat]; ring 0 with its closing point
        assertEquals(5, room.getCoordinates().size());
        assertEquals(new Coordinates(50.0601, 19.9001), room.getCoordinates().get(0));
        // Bounds go min latitude, min longitude, max latitude, max longitude.
        assertEquals(new Bounds(50.0601, 19.9001, 50.0604, 19.9004), room.getBounds());
        assertTrue(room.containsLocation(50.0602, 19.9002));
        assertEquals(new Coordinates(50.0600, 19.9005), ((Entrance) objects.get(2)).getCoordinates());

        assertEquals(new Bounds(50.06, 19.9, 50.061, 19.901), map.getMapBounds());
        assertEquals(1, map.getIndoorPaths().size());
        List<PathPosition> positions = map.getMapPathPositions();
        assertEquals(3, positions.size());
        // The third position has ID 2, as the sample path data numbers it.
        assertEquals(2, positions.get(2).getID());
        assertEquals(50.0605, positions.get(2).getLatitude(), 0);
        assertEquals(19.9009, positions.get(2).getLongitude(), 0);
        // The place key joins the building name and the floor name with "@".
        assertEquals("Expo Centre@Hall A - ground floor", positions.get(0).getPlaceKey());
        assertEquals("map-0001", positions.get(0).getMapUUID());
        assertEquals("bld-0001", map.getBuildingUUID());
    }

    @Test
    public void parseGraphPathLinksNodesToTheirNeighbours() {
        // Graph nodes come from the sample's paths member, not from osm_paths.
        GraphPath graph = parser.parseGraphPath(MAP.getAsJsonObject("paths"));

        assertEquals(3, graph.getNodes().size());
        // Node 2 links to 1 and 3, and node 3 links back only to 2, which makes a chain 1–2–3.
        assertEquals(Arrays.asList(1L, 3L), graph.getNodeWithId(2).getNeighbours());
        assertEquals(Arrays.asList(2L), graph.getNodeWithId(3).getNeighbours());
        assertEquals(new Coordinates(50.0605, 19.9009), graph.getNodeWithId(3).getCoordinates());
    }

    @Test
    public void parseMapOutlineKeepsTheOuterRingAndTheCollectionBbox() {
        Outline outline = parser.parseMapOutline(sample("buildings/bld-0001.json").getAsJsonObject("outline"));

        assertEquals(5, outline.getCoordinates().size());
        assertEquals(new Coordinates(50.0600, 19.9010), outline.getCoordinates().get(1));
        assertEquals(new Bounds(50.06, 19.9, 50.061, 19.901), outline.getBounds());

        IndoorMap map = parseSampleMap();
        map.setMapOutline(parser.parseMapOutline(collectionWithBbox()));
        // The bbox [0, 1, 2, 3] is GeoJSON order (min longitude, min latitude, max longitude, max
        // latitude), so it becomes Bounds(1, 0, 3, 2). Once set, the outline's bbox replaces the
        // map's own bounds.
        assertEquals(new Bounds(1, 0, 3, 2), map.getMapBounds());
    }

    private static JsonObject collectionWithBbox() {
        JsonObject outline = new JsonParser().parse(collection(feature(null, SQUARE))).getAsJsonObject();
        outline.add("bbox", new JsonParser().parse("[0, 1, 2, 3]"));
        return outline;
    }

    @Test
    public void featuresNotMarkedOrOfUnknownTypeFallBackByGeometry() {
        String unmarked = "{\"type\":\"Feature\",\"properties\":{\"indoorObjectType\":\"room\"},\"geometry\":" + SQUARE + "}";
        // Six features: one unmarked, a kiosk point, an untyped polygon, a kiosk line, a path
        // line, and an ATM given as a MultiPoint. The paths collection is empty.
        IndoorMap map = parser.parseMap(collection(unmarked,
                feature("kiosk", POINT), feature(null, SQUARE), feature("kiosk", LINE), feature("path", LINE),
                feature("atm", "{\"type\":\"MultiPoint\",\"coordinates\":[[19.9,50.06]]}")), collection());

        List<IndoorObject> objects = map.getIndoorObjects();
        // the unmarked one is skipped; the line of unknown type and the MultiPoint are rejected
        assertEquals(3, objects.size());
        assertEquals(Point.class, objects.get(0).getClass());
        assertEquals(Room.class, objects.get(1).getClass());
        // An untyped polygon becomes a Room with an empty name and one empty tag.
        assertEquals("", objects.get(1).getName());
        assertEquals(Arrays.asList(""), objects.get(1).getTags());
        assertEquals(com.galrivo.java.map.reader.geojson.objects.Path.class, objects.get(2).getClass());
        // paths come only from the path data
        assertTrue(map.getIndoorPaths().isEmpty());
        // The two-argument parseMap gets no building id, so the default constant is used.
        assertEquals(MapGeoJSONParser.BUILDING_NAME_DEFAULT, map.getBuildingUUID());
    }

    @Test
    public void aMapMissingAPartIsNull() {
        String osm = MAP.get("osm").toString();
        // Missing path data means the whole map is null, and not a map without paths.
        assertNull(parser.parseMap(osm, null));
        assertNull(parser.parseMap(osm, "{\"type\":\"FeatureCollection\""));
        // a marked feature with no geometry loses the whole map
        assertNull(parser.parseMap(collection("{\"type\":\"Feature\",\"properties\":{\"indoorObject\":\"yes\"}}"), collection()));
    }

    @Test
    public void mapDataHolderThrowsUntilAMapIsLoaded() throws Exception {
        MapDataHolder holder = new MapDataHolder(parser);
        // Both getters below must throw until data is loaded.
        assertTrue(!holder.hasMapData());
        try {
            holder.getIndoorObjects();
            fail();
        } catch (MapDataHolderException expected) {
        }
        try {
            holder.getMapBounds();
            fail();
        } catch (MapDataHolderException expected) {
        }

        holder.loadData(MAP.get("osm").toString(), MAP.get("osm_paths").toString());
        assertTrue(holder.hasMapData());
        assertEquals(4, holder.getIndoorObjects().size());
        assertTrue(holder.containsMatchingPositions());
        // Loading from raw JSON supplies no floor name, so the default is reported.
        assertEquals(MapGeoJSONParser.FLOOR_NAME_DEFAULT, holder.getMapName());
        assertNotNull(holder.getMapBounds());

        // Loading a null map clears the holder, so hasMapData turns false again.
        holder.loadData((IndoorMap) null);
        assertTrue(!holder.hasMapData());
    }
}
