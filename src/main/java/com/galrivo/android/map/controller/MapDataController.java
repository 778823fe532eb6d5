package com.galrivo.android.map.controller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;

import com.google.gson.JsonElement;
import com.galrivo.android.common.utils.APIError;
import com.galrivo.android.common.utils.AndroidConstants;
import com.galrivo.android.common.utils.AndroidUtils;
import com.galrivo.android.common.utils.AuthorizationException;
import com.galrivo.android.common.utils.MapCacheInternal;
import com.galrivo.android.map.download.ApiConstants;
import com.galrivo.android.map.download.Building;
import com.galrivo.android.map.download.BuildingInfo;
import com.galrivo.android.map.download.BuildingsApiListener;
import com.galrivo.android.map.download.Icon;
import com.galrivo.android.map.download.ImageDownloadListener;
import com.galrivo.android.map.download.Logo;
import com.galrivo.android.map.download.LogosApiListener;
import com.galrivo.android.map.download.MapApiConnector;
import com.galrivo.android.map.download.MapData;
import com.galrivo.android.map.download.MapIdentifier;
import com.galrivo.android.map.download.Poi;
import com.galrivo.android.map.download.PoisApiListener;
import com.galrivo.java.map.reader.geojson.objects.GraphPath;
import com.galrivo.java.map.reader.geojson.objects.IndoorMap;
import com.galrivo.java.map.reader.geojson.objects.IndoorMarker;
import com.galrivo.java.map.reader.geojson.objects.IndoorObject;
import com.galrivo.java.map.reader.geojson.objects.IndoorPolygon;
import com.galrivo.java.map.reader.geojson.objects.Path;
import com.galrivo.java.map.reader.model.Bounds;
import com.galrivo.java.map.reader.utils.MapDataHolder;
import com.galrivo.java.map.reader.utils.MapDataHolderException;
import com.galrivo.java.map.reader.utils.PathPosition;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class that obtains IndoorMap data from Galrivo API.
 * Map data is loaded from MapApiConnector by calling {@link #requestBuildingList()}.
 * To load specific map call {@link #requestAllMapsFor(String buildingUUID)} and {@link #loadMap(String, String)}.
 * For specific building calling - {@link #requestBuildingList()} is not required.
 * The data outcome of all above actions is forwarded via {@link MapDataActionListener}.
 */
public class MapDataController implements BuildingsApiListener, ImageDownloadListener, LogosApiListener,
        PoisApiListener {

    /**
     * Both memory caches hold at most this many maps, counted per entry and not by size.
     */
    public static final int MEMORY_CACHE_ELEMENTS_MAX_NUMBER = 5;
    /**
     * One shared instance is thrown by every getter, so its stack trace points to class
     * initialisation, not to the failing call.
     */
    public static final MapDataControllerException MAP_NOT_LOADED_EXCEPTION = new MapDataControllerException(
            "Map not loaded. Call loadMap for specific parameters first."
    );

    private MapApiConnector mapApiConnector;
    private MapDataHolder mapDataHolder;
    private List<MapDataActionListener> mapDataActionListeners = new ArrayList<>();

    /**
     * Filled in cacheIcon before the thumbnail download starts, so that onImageDownloadSuccess can
     * save the bitmap under the icon token.
     */
    private Map<String, String> thumbUrlToToken = new HashMap<>();
    /**
     * Set only by requestBuildingForMap and read in onBuildingGetSuccess once the building
     * arrives.
     */
    private String pendingMapUUID;
    private Building building;
    /**
     * While true, a fetched building triggers a map request instead of an onMapList callback.
     */
    private boolean waitingForMap;

    /**
     * Both caches share the key from computeMapKey, so a map and its graph path are stored and
     * looked up together.
     */
    private LruCache<Integer, IndoorMap> mapCache = new LruCache<>(MEMORY_CACHE_ELEMENTS_MAX_NUMBER);
    private LruCache<Integer, GraphPath> graphPathCache = new LruCache<>(MEMORY_CACHE_ELEMENTS_MAX_NUMBER);

    /**
     * Registers this controller with the connector for four callback types; call destroy to
     * unregister them.
     */
    public MapDataController(Context applicationContext,
                             @NonNull MapDataHolder mapDataHolder, @NonNull MapApiConnector mapApiConnector) {
        if (mapDataHolder == null) {
            throw new IllegalArgumentException("MapDataHolder cannot be NULL!");
        }
        if (mapApiConnector == null) {
            throw new IllegalArgumentException("ApiConnector cannot be NULL!");
        }
        // Must run before any MapCacheInternal read or write made by the methods below.
        MapCacheInternal.initializeWithContext(applicationContext);
        waitingForMap = false;
        this.mapDataHolder = mapDataHolder;
        this.mapApiConnector = mapApiConnector;
        this.mapApiConnector.addBuildingsApiListener(this);
        this.mapApiConnector.addLogosApiListener(this);
        this.mapApiConnector.addPoisApiListener(this);
        this.mapApiConnector.addImageDownloadListener(this);

        // With a null context no key is read, so setAuthorizationToken must be called before any
        // request.
        if (applicationContext != null) {
            try {
                // If the manifest has no such meta-data entry, no token is set here.
                String galrivoApiKey = AndroidUtils.getMetaData(applicationContext, AndroidConstants.GALRIVO_CLIENT_TOKEN_NAME);
                if (galrivoApiKey != null) {
                    setAuthorizationToken(galrivoApiKey);
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void addMapDataActionListener(MapDataActionListener mapDataActionListener) {
        mapDataActionListeners.add(mapDataActionListener);
    }

    public void removeMapDataActionListener(MapDataActionListener mapDataActionListener) {
        mapDataActionListeners.remove(mapDataActionListener);
    }

    /**
     * Clears memory cache for IndoorMap and GraphPaths
     */
    public void trimMemory() {
        mapCache.evictAll();
        graphPathCache.evictAll();
    }

    /**
     * Removes IndoorMap and GraphPath from memory cache, removes listeners and cleans {@link #mapDataActionListeners}
     */
    public void destroy() {
        // Unregisters everything added in the constructor, so connector callbacks no longer reach
        // this controller or its listeners.
        mapApiConnector.removeBuildingsApiListener(this);
        mapApiConnector.removeLogosApiListener(this);
        mapApiConnector.removePoisApiListener(this);
        mapApiConnector.removeImageDownloadListener(this);
        mapDataActionListeners.clear();

        trimMemory();
    }

    /**
     * This Method allows you to put developer's Galrivo API Key, which is required to access Galrivo resources.
     *
     * @param authorizationToken
     */
    public void setAuthorizationToken(@NonNull String authorizationToken) {
        // An empty key is rejected here, as well as null.
        if (authorizationToken == null || authorizationToken.isEmpty()) {
            throw new IllegalArgumentException("Authorization Token cannot be NULL or empty!");
        }
        mapApiConnector.setAuthorizationToken(authorizationToken);
    }

    /**
     * By calling this method, {@link #mapDataActionListeners} -> onBuildingList is called to obtain all available buildings.
     * List of buildings is taken from cache, then requested from the API.
     */
    public void requestBuildingList()
            throws AuthorizationException {
        // Load Buildings from Cache
        List<BuildingInfo> availableBuildingsList = new ArrayList<>();

        // A building whose cached data cannot be read is skipped, so the list may be empty;
        // listeners are still notified.
        for (String buildingUUID : MapCacheInternal.getAvailableBuildingUUIDList()) {
            try {
                availableBuildingsList.add(mapApiConnector
                        .parseBuildingFrom(MapCacheInternal.loadBuildingAsString(buildingUUID)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Send Listener
        for (int i = 0; i < mapDataActionListeners.size(); i++) {
            mapDataActionListeners.get(i).onBuildingList(availableBuildingsList);
        }
        // Request from internet
        mapApiConnector.getBuildings();
    }

    /**
     * By calling this method, {@link #mapDataActionListeners} -> onMapList is called to obtain all floors for specific building.
     * List of maps is taken from cache, then the building is requested from the API.
     *
     * @param buildingUUID UUID of building for which the list of floors should be retrieved
     */
    public void requestAllMapsFor(@NonNull String buildingUUID) throws AuthorizationException {

        List<MapIdentifier> mapIdentifierList = new ArrayList<>();

        for (String mapUUID : MapCacheInternal.getAvailableMapUUIDList(buildingUUID)) {
            try {
                MapData mapData = mapApiConnector.parseMapFrom(
                        MapCacheInternal.loadMapAsString(buildingUUID, mapUUID)
                );
                mapIdentifierList.add(new MapIdentifier(mapData.getName(), mapData.getMapUUID(), mapData.getTimestamp()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Send Listener
        if (!mapIdentifierList.isEmpty()) {
            for (int i = 0; i < mapDataActionListeners.size(); i++) {
                mapDataActionListeners.get(i).onMapList(mapIdentifierList);
            }
        }

        // Request from internet
        mapApiConnector.getBuilding(buildingUUID);
    }

    /**
     * Obtaining specific map. The data is taken from memory cache, then from internal cache, next from web.
     * The outcome is sent to the {@link #mapDataActionListeners}.
     *
     * @param buildingUUID UUID of building that contain map. This can be retrieved by calling {@link #requestBuildingList()}
     * @param mapUUID      UUID of map that should be retrieved
     */
    public void loadMap(@NonNull String buildingUUID, @NonNull String mapUUID)
            throws AuthorizationException {
        // The memory cache is used only when both the map and its graph path are present there.
        // Maps without a graph path are never put in graphPathCache, so they are always read from
        // disk or the network.
        int cacheKey = computeMapKey(buildingUUID, mapUUID);
        IndoorMap indoorMap = mapCache.get(cacheKey);
        GraphPath graphPath = graphPathCache.get(cacheKey);

        // A cached map of another building than the current one is read again with its building.
        if (indoorMap != null && graphPath != null && building != null && buildingUUID.equals(building.getUUID())) {
            // Load map from Cache
            applyLoadedMap(indoorMap, graphPath);
        } else {
            if (MapCacheInternal.isBuildingAvailable(buildingUUID)) {
                try {
                    // The building field must be set before applyMapData, because applyLoadedMap
                    // reads its outline and onMapGetSuccess compares its UUID.
                    building = mapApiConnector.parseBuildingFrom(MapCacheInternal.loadBuildingAsString(buildingUUID));
                    if (MapCacheInternal.isMapAvailable(buildingUUID, mapUUID)) {
                        applyMapData(mapApiConnector.parseMapFrom(MapCacheInternal.loadMapAsString(buildingUUID, mapUUID)));
                    } else {
                        // waitingForMap stays false here, since the building is already known.
                        mapApiConnector.getMap(buildingUUID, mapUUID);
                    }
                } catch (IOException e) {
                    // An unreadable cache entry falls back to fetching the building and then the
                    // map from the network.
                    requestBuildingForMap(buildingUUID, mapUUID);
                    e.printStackTrace();
                }
            } else {
                requestBuildingForMap(buildingUUID, mapUUID);
            }
        }
    }

    private void requestBuildingForMap(@NonNull String buildingUUID, @NonNull String mapUUID)
            throws AuthorizationException {
        // The flag and pending UUID must be set before the request, because the reply is handled
        // in onBuildingGetSuccess.
        waitingForMap = true;
        pendingMapUUID = mapUUID;
        mapApiConnector.getBuilding(buildingUUID);
    }

    public boolean hasMapData() {
        return mapDataHolder.hasMapData();
    }

    /**
     * @return List of indoor markers and polygons from current map
     * @throws MapDataControllerException If map data is not loaded yet.
     */
    public List<IndoorObject> getIndoorObjects() throws MapDataControllerException {
        try {
            return mapDataHolder.getIndoorObjects();
        } catch (MapDataHolderException e) {
            e.printStackTrace();
            throw MAP_NOT_LOADED_EXCEPTION;
        }
    }

    /**
     * @return List of paths for current map
     * @throws MapDataControllerException If map data is not loaded yet
     */
    public List<Path> getIndoorPaths() throws MapDataControllerException {
        try {
            return mapDataHolder.getIndoorPaths();
        } catch (MapDataHolderException e) {
            e.printStackTrace();
            throw MAP_NOT_LOADED_EXCEPTION;
        }
    }

    /**
     * @return GraphPath for current map
     * @throws MapDataControllerException If map data is not loaded yet
     */
    public GraphPath getGraphPath() throws MapDataControllerException {
        return mapDataHolder.getGraphPath();
    }

    /**
     * @return Bounds of currently loaded map
     * @throws MapDataControllerException If map data is not loaded yet
     */
    public Bounds getMapBounds() throws MapDataControllerException {
        try {
            return mapDataHolder.getMapBounds();
        } catch (MapDataHolderException e) {
            e.printStackTrace();
            throw MAP_NOT_LOADED_EXCEPTION;
        }
    }

    /**
     * @return List of positions matching {@link Path} for current map
     * @throws MapDataControllerException If map data is not loaded yet
     */
    public List<PathPosition> getMatchingPositions() throws MapDataControllerException {
        try {
            return mapDataHolder.getMatchingPositions();
        } catch (MapDataHolderException e) {
            e.printStackTrace();
            throw MAP_NOT_LOADED_EXCEPTION;
        }
    }

    /**
     * @return UUID of currently loaded building
     * @throws MapDataControllerException if map data is not loaded yet
     */
    public String getBuildingUUID() throws MapDataControllerException {
        try {
            return mapDataHolder.getBuildingUUID();
        } catch (MapDataHolderException e) {
            e.printStackTrace();
            throw MAP_NOT_LOADED_EXCEPTION;
        }
    }

    /**
     * @return Name of currently loaded building
     * @throws MapDataControllerException If map data is not loaded yet
     */
    public String getBuildingName() throws MapDataControllerException {
        try {
            return mapDataHolder.getBuildingName();
        } catch (MapDataHolderException e) {
            e.printStackTrace();
            throw MAP_NOT_LOADED_EXCEPTION;
        }
    }

    /**
     * @return UUID of current map
     * @throws MapDataControllerException If map data is not loaded yet
     */
    public String getMapUUID() throws MapDataControllerException {
        try {
            return mapDataHolder.getMapUUID();
        } catch (MapDataHolderException e) {
            e.printStackTrace();
            throw MAP_NOT_LOADED_EXCEPTION;
        }
    }

    /**
     * @return indoor map object of current map
     * @throws MapDataControllerException If map data is not loaded yet
     */
    public IndoorMap getIndoorMap() throws MapDataControllerException {
        try {
            return mapDataHolder.getIndoorMap();
        } catch (MapDataHolderException e) {
            e.printStackTrace();
            throw MAP_NOT_LOADED_EXCEPTION;
        }
    }

    // region MapApiConnector Listeners

    @Override
    public void onBuildingListGetFailed(String requestUrl, APIError error) {
        for (int i = 0; i < mapDataActionListeners.size(); i++) {
            mapDataActionListeners.get(i).onBuildingListFailed(error);
        }
    }

    @Override
    public void onBuildingListGetSuccess(String requestUrl, List<BuildingInfo> buildings, JsonElement jsonObject) {
        for (int i = 0; i < mapDataActionListeners.size(); i++) {
            mapDataActionListeners.get(i).onBuildingList(buildings);
        }
    }

    @Override
    public void onBuildingGetSuccess(String requestUrl, Building building, JsonElement rawJson) {
        // Stored before getMap is called so that onMapGetSuccess can check the map against this
        // building.
        this.building = building;
        MapCacheInternal.saveBuilding(
                ApiConstants.sGson.toJson(rawJson),
                building.getUUID()
        );
        // When a map is pending, listeners get no onMapList for this building.
        if (waitingForMap) {
            try {
                mapApiConnector.getMap(building.getUUID(), pendingMapUUID);
            } catch (AuthorizationException e) {
                e.printStackTrace();
            }
        } else {
            for (int i = 0; i < mapDataActionListeners.size(); i++) {
                mapDataActionListeners.get(i).onMapList(building.getMapsList());
            }
        }
    }

    @Override
    public void onBuildingGetFailed(String requestUrl, APIError error) {
        // A building requested for loadMap fails that map load too.
        for (int i = 0; i < mapDataActionListeners.size(); i++) {
            mapDataActionListeners.get(i).onMapListFailed(error);
            if (waitingForMap) {
                mapDataActionListeners.get(i).onMapDataLoadFailed(error);
            }
        }
        waitingForMap = false;
    }

    @Override
    public void onMapGetFailed(String requestUrl, APIError error) {
        waitingForMap = false;
        for (int i = 0; i < mapDataActionListeners.size(); i++) {
            mapDataActionListeners.get(i).onMapDataLoadFailed(error);
        }
    }

    @Override
    public void onMapGetSuccess(String requestUrl, MapData mapData, JsonElement rawJson) {
        waitingForMap = false;
        // A map reply for a building other than the current one is neither cached nor applied.
        if (building.getUUID().equals(mapData.getBuildingIdentifier().getUUID())) {
            MapCacheInternal.saveMap(
                    ApiConstants.sGson.toJson(rawJson),
                    mapData.getBuildingUUID(),
                    mapData.getMapUUID()
            );
            applyMapData(mapData);
        }
    }

    // endregion

    private void applyLoadedMap(IndoorMap indoorMap, GraphPath graphPath) {
        if (indoorMap == null) {
            // Listeners get error code 0 for a null map.
            APIError error = new APIError("IndoorMap is NULL", 0);
            for (int i = 0; i < mapDataActionListeners.size(); i++) {
                mapDataActionListeners.get(i).onMapDataLoadFailed(error);
            }
        } else {
            //Check and request objects Images (Download Logos & POIs)
            List<IndoorObject> objects = indoorMap.getIndoorObjects();
            // Uses the outline of the current building field, which must be non-null at this
            // point.
            indoorMap.setMapOutline(building.getOutline());
            // Image requests are asynchronous and are started before the data is loaded into the
            // holder.
            requestObjectImages(objects);

            mapDataHolder.loadData(indoorMap);
            // The key is rebuilt from the map's own UUIDs with the same formula as loadMap, so a
            // later loadMap call for this map can hit the cache.
            int cacheKey = computeMapKey(indoorMap.getBuildingUUID(), indoorMap.getMapUUID());

            mapCache.put(cacheKey, indoorMap);

            // The graph path is cached only when present, so a later memory-cache hit always needs
            // both parts.
            if (graphPath != null) {
                mapDataHolder.setGraphPath(graphPath);
                graphPathCache.put(cacheKey, graphPath);
            }
            // Also cleared on the memory-cache path, which makes no network request.
            waitingForMap = false;

            for (int i = 0; i < mapDataActionListeners.size(); i++) {
                mapDataActionListeners.get(i).onMapDataLoaded(indoorMap.getBuildingUUID(), indoorMap.getMapUUID());
            }
        }
    }

    private void applyMapData(MapData mapData) {
        if (mapData.isGraphPathSet()) {
            applyLoadedMap(mapData.getIndoorMap(), mapData.getGraphPath());
        } else {
            applyLoadedMap(mapData.getIndoorMap(), null);
        }
    }

    /**
     * Objects with a null or empty image id, or whose bitmap is already cached, are skipped.
     * Polygons request a logo, markers a POI, and other object types request nothing.
     */
    private void requestObjectImages(List<IndoorObject> objects) {
        for (IndoorObject indoorObject : objects) {
            String objectImageToken = indoorObject.getImageId();
            if (objectImageToken != null && !objectImageToken.isEmpty()) {
                // Check if image exist
                if (MapCacheInternal.isBitmapAvailable(objectImageToken)) {
                    // Do Nothing
                } else {
                    try {
                        if (indoorObject instanceof IndoorPolygon) {
                            mapApiConnector.getLogo(objectImageToken);
                        } else if (indoorObject instanceof IndoorMarker) {
                            mapApiConnector.getPoi(objectImageToken);
                        }
                    } catch (AuthorizationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onLogoListGetFailed(String requestUrl, APIError error) {
    }

    @Override
    public void onLogoListGetSuccess(String requestUrl, List<Logo> logos, JsonElement rawJson) {
    }

    @Override
    public void onLogoGetFailed(String requestUrl, APIError error) {
    }

    @Override
    public void onLogoGetSuccess(String requestUrl, Logo logo, JsonElement rawJson) {
        cacheIcon(logo);
    }

    /**
     * The URL-to-token mapping is recorded before the download starts, so the success callback can
     * find the token.
     */
    private void cacheIcon(Icon icon) {
        thumbUrlToToken.put(icon.getThumbURL(), icon.getToken());
        mapApiConnector.getImage(icon.getThumbURL());
    }

    @Override
    public void onImageDownloadFailed(String requestUrl) {
    }

    @Override
    public void onImageDownloadSuccess(String requestUrl, InputStream inputStream) {
        // A URL that was never recorded gives a null token.
        String iconToken = thumbUrlToToken.get(requestUrl);
        MapCacheInternal.saveBitmap(inputStream, iconToken);
    }

    /**
     * The key is the hash of the two UUIDs joined together, e.g. "b1" and "m1" give
     * "b1m1".hashCode().
     */
    private int computeMapKey(String buildingUUID, String mapUUID) {
        return (buildingUUID + mapUUID).hashCode();
    }

    @Override
    public void onPoiListGetFailed(String requestUrl, APIError error) {
    }

    @Override
    public void onPoiListGetSuccess(String requestUrl, List<Poi> poi, JsonElement rawJson) {
    }

    @Override
    public void onPoiGetFailed(String requestUrl, APIError error) {
    }

    @Override
    public void onPoiGetSuccess(String requestUrl, Poi poi, JsonElement rawJson) {
        cacheIcon(poi);
    }
}
