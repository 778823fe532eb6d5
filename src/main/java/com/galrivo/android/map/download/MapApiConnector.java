package com.galrivo.android.map.download;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.galrivo.android.common.utils.APIError;
import com.galrivo.android.common.utils.APIErrorUtils;
import com.galrivo.android.common.utils.AndroidConstants;
import com.galrivo.android.common.utils.ApiConnector;
import com.galrivo.android.common.utils.AuthorizationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * MapApiConnector is a component that handles downloading map objects such as: buildings, maps, logos, points of interest and images.
 */
public class MapApiConnector extends ApiConnector {
    /**
     * System property with the base URL that getProductionInstance uses instead of the default.
     */
    public static final String API_URL_PROPERTY = "galrivo.api.url";

    /**
     * Building API component.
     */
    private final BuildingsApi buildingsApi;

    /**
     * Logos API component.
     */
    private final LogosApi logosApi;

    /**
     * POIs API component.
     */
    private final PoisApi poisApi;

    // buildings API listeners
    private List<BuildingsApiListener> buildingsApiListeners = new ArrayList<>();

    // logos API listeners
    private List<LogosApiListener> logosApiListeners = new ArrayList<>();

    // pois API listeners
    private List<PoisApiListener> poisApiListeners = new ArrayList<>();

    // image download listeners
    private List<ImageDownloadListener> imageDownloadListeners = new ArrayList<>();

    /**
     * Both constructors hand the same "x-traffic-token" name to ApiConnector. The three Api
     * instances are used exactly as given; getProductionInstance builds them from the same
     * Retrofit it passes in.
     */
    public MapApiConnector(final String authorizationToken, final Retrofit retrofit, final Gson gson,
                           final BuildingsApi buildingsApi, final LogosApi logosApi, final PoisApi poisApi) {
        super(AndroidConstants.TRAFFIC_TOKEN_HEADER, authorizationToken, gson, retrofit);
        this.buildingsApi = buildingsApi;
        this.logosApi = logosApi;
        this.poisApi = poisApi;
    }

    /**
     * MapApiConnector constructor without an authorization token.
     * @param retrofit Retrofit instance.
     * @param gson Gson instance.
     * @param buildingsApi buildingsApi instance to be used by this MapApiConnector.
     * @param logosApi logosApi to be used by this MapApiConnector.
     * @param poisApi poi API to be used by this MapApiConnector.
     */
    public MapApiConnector(final Retrofit retrofit, final Gson gson,
                           final BuildingsApi buildingsApi, final LogosApi logosApi, final PoisApi poisApi) {
        // With no token, every method that calls verifyIfAuthorizationTokenSet needs a token to be
        // supplied later. getImage and getImageBlocking never check it.
        super(AndroidConstants.TRAFFIC_TOKEN_HEADER, retrofit, gson);
        this.buildingsApi = buildingsApi;
        this.logosApi = logosApi;
        this.poisApi = poisApi;
    }

    /**
     * Factory method that creates a new production instance of MapApiConnector.
     * @return MapApiConnector instance
     */
    public static MapApiConnector getProductionInstance() {
        // The system property API_URL_PROPERTY points the connector at another server.
        // BASIC logs only the request and response lines, so no headers or bodies are written to
        // the log.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(loggingInterceptor).build();

        // The converter and the connector's mGson are the same ApiConstants.sGson instance, so
        // Retrofit's conversion and the parse helpers below follow one configuration.
        final Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(System.getProperty(API_URL_PROPERTY, "https://api.example"))
                .addConverterFactory(GsonConverterFactory.create(ApiConstants.sGson))
                .build();

        // All three Api proxies come from this one Retrofit, so they share its client, base URL
        // and converter.
        final BuildingsApi buildingsApi = retrofit.create(BuildingsApi.class);
        final LogosApi logosApi = retrofit.create(LogosApi.class);
        final PoisApi poisApi = retrofit.create(PoisApi.class);

        return new MapApiConnector(retrofit, ApiConstants.sGson, buildingsApi, logosApi, poisApi);
    }

    /**
     * Adds {@link BuildingsApiListener}.
     *
     * @param listener listener.
     */
    public void addBuildingsApiListener(BuildingsApiListener listener) {
        // Duplicates are not rejected: a listener added twice is called twice per event.
        buildingsApiListeners.add(listener);
    }

    /**
     * Removes {@link BuildingsApiListener}.
     *
     * @param listener listener.
     */
    public void removeBuildingsApiListener(BuildingsApiListener listener) {
        // Matches by equals() and drops only the first matching entry, so a listener added twice
        // needs two removals. Removing an unknown listener does nothing.
        buildingsApiListeners.remove(listener);
    }

    /**
     * Adds {@link LogosApiListener}.
     *
     * @param listener listener.
     */
    public void addLogosApiListener(LogosApiListener listener) {
        logosApiListeners.add(listener);
    }

    /**
     * Removes {@link LogosApiListener}.
     *
     * @param listener listener.
     */
    public void removeLogosApiListener(LogosApiListener listener) {
        logosApiListeners.remove(listener);
    }

    /**
     * Adds {@link PoisApiListener}.
     *
     * @param listener listener.
     */
    public void addPoisApiListener(PoisApiListener listener) {
        poisApiListeners.add(listener);
    }

    /**
     * Removes {@link PoisApiListener}.
     *
     * @param listener listener.
     */
    public void removePoisApiListener(PoisApiListener listener) {
        poisApiListeners.remove(listener);
    }

    /**
     * Adds {@link ImageDownloadListener}.
     *
     * @param listener listener.
     */
    public void addImageDownloadListener(ImageDownloadListener listener) {
        imageDownloadListeners.add(listener);
    }

    /**
     * Removes {@link ImageDownloadListener}.
     *
     * @param listener listener.
     */
    public void removeImageDownloadListener(ImageDownloadListener listener) {
        imageDownloadListeners.remove(listener);
    }

    /**
     * Downloads list of buildings. After download has finished successfully, onBuildingListGetSuccess()
     * will be called or onBuildingListGetFailed() on any failure.
     * <p>
     * Raises AuthorizationException if Traffic Token is not set or empty.
     */
    public void getBuildings() throws AuthorizationException {
        // Checked before the call is built, so a missing token throws synchronously to the caller
        // and no listener is notified.
        verifyIfAuthorizationTokenSet();
        Call<JsonElement> call = buildingsApi.getBuildings(mAuthorizationToken);
        // Retrofit on Android delivers these enqueue callbacks on the main thread.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Every getBuildings result goes to the same shared listener list. This URL, taken
                // from the request that actually went out, lets a listener match results of
                // overlapping calls.
                String responseURL = response.raw().request().url().toString();
                // Retrofit leaves body() null for any non-2xx status, so error statuses are
                // reported here with their HTTP code.
                if (response.body() == null) {
                    notifyFailure(new APIError(AndroidConstants.RESPONSE_BODY_IS_NULL, response.code()), responseURL);
                } else {
                    if (response.isSuccessful()) {
                        JsonElement jsonResponse = response.body();
                        List<BuildingInfo> buildingInfoList = parseBuildingInfoList(jsonResponse);
                        // Listeners are called in the order they were added. The size is re-read
                        // on each pass, so a listener added during dispatch is also called in this
                        // pass, and no ConcurrentModificationException is thrown.
                        for (int i = 0; i < buildingsApiListeners.size(); i++) {
                            buildingsApiListeners.get(i).onBuildingListGetSuccess(responseURL, buildingInfoList, jsonResponse);
                        }
                    } else {
                        notifyFailure(APIErrorUtils.parseError(mRetrofit, response), responseURL);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // No HTTP response exists on this path. Code 0 and the placeholder text stand in
                // for status and URL, and the Throwable itself is not passed on.
                notifyFailure(new APIError(AndroidConstants.RESPONSE_BODY_IS_NULL, 0), AndroidConstants.INTERNAL_ERROR_NO_RESPONSE_URL_AVAILABLE);
            }

            // Each callback has its own notifyFailure so it can call the failure method that
            // matches its request. Here the error comes first; the other callbacks take the URL
            // first.
            private void notifyFailure(APIError error, String responseURL) {
                for (int i = 0; i < buildingsApiListeners.size(); i++) {
                    buildingsApiListeners.get(i).onBuildingListGetFailed(responseURL, error);
                }
            }
        });
    }

    /**
     * Downloads list of buildings.
     * <p>
     * This method must be called from a worker thread.
     * <p>
     * Raises AuthorizationException if Traffic Token is not set or empty.
     *
     * @return pair of list of buildings and JSON response, <code>NULL</code> if the download failed.
     * @throws IOException if an error occurred while trying to execute the call on the server.
     */
    public Pair<List<BuildingInfo>, JsonElement> getBuildingsBlocking() throws IOException, AuthorizationException {
        verifyIfAuthorizationTokenSet();
        Call<JsonElement> call = buildingsApi.getBuildings(mAuthorizationToken);
        // execute() runs on the calling thread. An IOException from it, or a Gson exception from
        // parsing, propagates to the caller instead of producing null.
        Response<JsonElement> response = call.execute();

        Pair<List<BuildingInfo>, JsonElement> pair = null;
        final JsonElement jsonResponse = response.body();
        // Null is returned in three cases: a non-2xx status, a missing body, and a body that is
        // literally JSON null.
        if (jsonResponse != null && !jsonResponse.isJsonNull() && response.isSuccessful()) {
            final List<BuildingInfo> buildingInfoList = parseBuildingInfoList(jsonResponse);
            pair = new Pair<List<BuildingInfo>, JsonElement>(buildingInfoList, jsonResponse);
        }

        return pair;
    }

    /**
     * Downloads building by UUID. After download has finished
     * successfully, onBuildingGetSuccess() will be called or onBuildingGetFailed() on any failure.
     * <p>
     * Raises AuthorizationException if Traffic Token is not set or empty.
     */
    public void getBuilding(final String uuid) throws AuthorizationException {
        verifyIfAuthorizationTokenSet();
        Call<JsonElement> call = buildingsApi.getBuilding(mAuthorizationToken, uuid);
        // Same flow as getBuildings, reported through onBuildingGetSuccess and onBuildingGetFailed
        // on the buildings listener list.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                String responseURL = response.raw().request().url().toString();
                if (response.body() == null) {
                    notifyFailure(responseURL, new APIError(AndroidConstants.RESPONSE_BODY_IS_NULL, response.code()));
                } else {
                    if (response.isSuccessful()) {
                        JsonElement jsonResponse = response.body();
                        Building building = parseBuilding(jsonResponse);
                        for (int i = 0; i < buildingsApiListeners.size(); i++) {
                            buildingsApiListeners.get(i).onBuildingGetSuccess(responseURL, building, jsonResponse);
                        }
                    } else {
                        notifyFailure(responseURL, APIErrorUtils.parseError(mRetrofit, response));
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                notifyFailure(AndroidConstants.INTERNAL_ERROR_NO_RESPONSE_URL_AVAILABLE, new APIError(AndroidConstants.RESPONSE_BODY_IS_NULL, 0));
            }

            private void notifyFailure(String requestUrl, APIError error) {
                for (int i = 0; i < buildingsApiListeners.size(); i++) {
                    buildingsApiListeners.get(i).onBuildingGetFailed(requestUrl, error);
                }
            }
        });
    }

    /**
     * Downloads building by UUID.
     * <p>
     * This method must be called from a worker thread.
     *
     * @return pair of Building and JSON response, <code>NULL</code> if the download failed.
     * @throws IOException if an error occurred while trying to execute the call on the server.
     */
    public Pair<Building, JsonElement> getBuildingBlocking(final String uuid) throws IOException {
        final Call<JsonElement> call = buildingsApi.getBuilding(mAuthorizationToken, uuid);
        final Response<JsonElement> response = call.execute();

        Pair<Building, JsonElement> pair = null;

        final JsonElement jsonResponse = response.body();
        if (jsonResponse != null && !jsonResponse.isJsonNull() && response.isSuccessful()) {
            Building building = parseBuilding(jsonResponse);
            pair = new Pair<Building, JsonElement>(building, jsonResponse);
        }
        return pair;
    }

    /**
     * Downloads map by building UUID and map UUID. After download has finished
     * successfully, onMapGetSuccess() will be called or onMapGetFailed() on any failure.
     * <p>
     * Raises AuthorizationException if Traffic Token is not set or empty.
     */
    public void getMap(final String buildingUUID, final String mapUUID) throws AuthorizationException {
        verifyIfAuthorizationTokenSet();
        Call<JsonElement> call = buildingsApi.getMap(mAuthorizationToken, buildingUUID, mapUUID);
        // Map results also go to the buildings listener list, through onMapGetSuccess and
        // onMapGetFailed.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                String requestURL = response.raw().request().url().toString();
                if (response.body() == null) {
                    notifyFailure(requestURL, new APIError(AndroidConstants.RESPONSE_BODY_IS_NULL, response.code()));
                } else {
                    if (response.isSuccessful()) {
                        JsonElement jsonResponse = response.body();
                        MapData mapData = parseMap(jsonResponse);
                        for (int i = 0; i < buildingsApiListeners.size(); i++) {
                            buildingsApiListeners.get(i).onMapGetSuccess(requestURL, mapData, jsonResponse);
                        }
                    } else {
                        notifyFailure(requestURL, APIErrorUtils.parseError(mRetrofit, response));
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                notifyFailure(AndroidConstants.INTERNAL_ERROR_NO_RESPONSE_URL_AVAILABLE, new APIError(AndroidConstants.RESPONSE_BODY_IS_NULL, 0));
            }

            private void notifyFailure(String requestUrl, APIError error) {
                for (int i = 0; i < buildingsApiListeners.size(); i++) {
                    buildingsApiListeners.get(i).onMapGetFailed(requestUrl, error);
                }
            }
        });
    }

    /**
     * Downloads map by building UUID and map UUID.
     * <p>
     * This method must be called from a worker thread.
     * <p>
     * Raises AuthorizationException if Traffic Token is not set or empty.
     *
     * @return pair of MapData and JSON response, <code>NULL</code> if the download failed.
     * @throws IOException if an error occurred while trying to execute the call on the server.
     */
    public Pair<MapData, JsonElement> getMapBlocking(final String buildingUUID, final String mapUUID) throws IOException, AuthorizationException {
        verifyIfAuthorizationTokenSet();
        Call<JsonElement> call = buildingsApi.getMap(mAuthorizationToken, buildingUUID, mapUUID);
        Response<JsonElement> response = call.execute();

        Pair<MapData, JsonElement> pair = null;

        final JsonElement jsonResponse = response.body();
        if (jsonResponse != null && !jsonResponse.isJsonNull() && response.isSuccessful()) {
            MapData mapData = parseMap(jsonResponse);
            pair = new Pair<MapData, JsonElement>(mapData, jsonResponse);
        }

        return pair;
    }

    /**
     * Downloads list of logos. After download has finished
     * successfully, onLogoListGetSuccess() will be called or onLogoListGetFailed() on any failure.
     * <p>
     * Raises AuthorizationException if Traffic Token is not set or empty.
     */
    public void getLogoList() throws AuthorizationException {
        verifyIfAuthorizationTokenSet();
        Call<JsonElement> call = logosApi.getLogos(mAuthorizationToken);
        // Logo results go only to logosApiListeners; building and POI listeners are not called.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                String requestURL = response.raw().request().url().toString();
                if (response.body() == null) {
                    notifyFailure(requestURL, new APIError(AndroidConstants.RESPONSE_BODY_IS_NULL, response.code()));
                } else {
                    if (response.isSuccessful()) {
                        JsonElement jsonResponse = response.body();
                        List<Logo> logoList = parseLogoList(jsonResponse);
                        for (int i = 0; i < logosApiListeners.size(); i++) {
                            logosApiListeners.get(i).onLogoListGetSuccess(requestURL, logoList, jsonResponse);
                        }
                    } else {
                        notifyFailure(requestURL, APIErrorUtils.parseError(mRetrofit, response));
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                notifyFailure(AndroidConstants.INTERNAL_ERROR_NO_RESPONSE_URL_AVAILABLE, new APIError(AndroidConstants.RESPONSE_BODY_IS_NULL, 0));
            }

            private void notifyFailure(String requestUrl, APIError error) {
                for (int i = 0; i < logosApiListeners.size(); i++) {
                    logosApiListeners.get(i).onLogoListGetFailed(requestUrl, error);
                }
            }
        });

    }

    /**
     * Downloads list of logos.
     * <p>
     * This method must be called from a worker thread.
     * <p>
     * Raises AuthorizationException if Traffic Token is not set or empty.
     *
     * @return pair of list of logos and JSON response, <code>NULL</code> if the download failed.
     * @throws IOException if an error occurred while trying to execute the call on the server.
     */
    public Pair<List<Logo>, JsonElement> getLogoListBlocking() throws IOException, AuthorizationException {
        verifyIfAuthorizationTokenSet();
        Call<JsonElement> call = logosApi.getLogos(mAuthorizationToken);
        Response<JsonElement> response = call.execute();

        Pair<List<Logo>, JsonElement> pair = null;
        final JsonElement jsonResponse = response.body();
        if (jsonResponse != null && !jsonResponse.isJsonNull() && response.isSuccessful()) {
            List<Logo> logoList = parseLogoList(jsonResponse);
            pair = new Pair<List<Logo>, JsonElement>(logoList, jsonResponse);
        }
        return pair;
    }

    /**
     * Downloads list of POIs. After download has finished
     * successfully, onPoiListGetSuccess() will be called or onPoiGetFailed() on any failure.
     * <p>
     * Raises AuthorizationException if Traffic Token is not set or empty.
     */
    public void getPoiList() throws AuthorizationException {
        verifyIfAuthorizationTokenSet();
        Call<JsonElement> call = poisApi.getPois(mAuthorizationToken);
        // POI list failures are reported through onPoiGetFailed, the same method used by getPoi,
        // so a listener tells the two apart only by URL.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                String requestURL = response.raw().request().url().toString();
                if (response.body() == null) {
                    notifyFailure(requestURL, new APIError(AndroidConstants.RESPONSE_BODY_IS_NULL, response.code()));
                } else {
                    if (response.isSuccessful()) {
                        JsonElement jsonResponse = response.body();
                        List<Poi> poiList = parsePoiList(jsonResponse);
                        for (int i = 0; i < poisApiListeners.size(); i++) {
                            poisApiListeners.get(i).onPoiListGetSuccess(requestURL, poiList, jsonResponse);
                        }
                    } else {
                        notifyFailure(requestURL, APIErrorUtils.parseError(mRetrofit, response));
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                notifyFailure(AndroidConstants.INTERNAL_ERROR_NO_RESPONSE_URL_AVAILABLE, new APIError(AndroidConstants.RESPONSE_BODY_IS_NULL, 0));
            }

            private void notifyFailure(String requestUrl, APIError error) {
                for (int i = 0; i < poisApiListeners.size(); i++) {
                    poisApiListeners.get(i).onPoiGetFailed(requestUrl, error);
                }
            }
        });
    }

    /**
     * Downloads list of POIs.
     * <p>
     * This method must be called from a worker thread.
     * <p>
     * Raises AuthorizationException if Traffic Token is not set or empty.
     *
     * @return pair of list of POIs and JSON response, <code>NULL</code> if the download failed.
     * @throws IOException if an error occurred while trying to execute the call on the server.
     */
    public Pair<List<Poi>, JsonElement> getPoiListBlocking() throws IOException, AuthorizationException {
        verifyIfAuthorizationTokenSet();
        Call<JsonElement> call = poisApi.getPois(mAuthorizationToken);
        Response<JsonElement> response = call.execute();

        Pair<List<Poi>, JsonElement> pair = null;

        final JsonElement jsonResponse = response.body();
        if (jsonResponse != null && !jsonResponse.isJsonNull() && response.isSuccessful()) {
            List<Poi> poiList = parsePoiList(jsonResponse);
            pair = new Pair<List<Poi>, JsonElement>(poiList, jsonResponse);
        }
        return pair;
    }

    /**
     * Downloads Logo by UUID.
     * <p>
     * This method must be called from a worker thread.
     * <p>
     * Raises AuthorizationException if Traffic Token is not set or empty.
     *
     * @return pair of Logo and JSON response, <code>NULL</code> if the download failed.
     * @throws IOException if an error occurred while trying to execute the call on the server.
     */
    public Pair<Logo, JsonElement> getLogoBlocking(final String uuid) throws IOException, AuthorizationException {
        verifyIfAuthorizationTokenSet();
        final Call<JsonElement> call = logosApi.getLogo(mAuthorizationToken, uuid);
        final Response<JsonElement> response = call.execute();

        Pair<Logo, JsonElement> pair = null;
        final JsonElement jsonResponse = response.body();
        if (jsonResponse != null && !jsonResponse.isJsonNull() && response.isSuccessful()) {
            Logo logo = parseLogo(jsonResponse);
            pair = new Pair<Logo, JsonElement>(logo, jsonResponse);
        }

        return pair;
    }

    /**
     * Downloads Logo by UUID. After download has finished
     * successfully, onLogoGetSuccess() will be called or onLogoGetFailed() on any failure.
     * <p>
     * Raises AuthorizationException if Traffic Token is not set or empty.
     */
    public void getLogo(final String uuid) throws AuthorizationException {
        verifyIfAuthorizationTokenSet();
        final Call<JsonElement> call = logosApi.getLogo(mAuthorizationToken, uuid);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                String requestURL = response.raw().request().url().toString();
                if (response.body() == null) {
                    notifyFailure(requestURL, new APIError(AndroidConstants.RESPONSE_BODY_IS_NULL, response.code()));
                } else {
                    if (response.isSuccessful()) {
                        JsonElement jsonResponse = response.body();
                        final Logo logo = parseLogo(jsonResponse);
                        for (int i = 0; i < logosApiListeners.size(); i++) {
                            logosApiListeners.get(i).onLogoGetSuccess(requestURL, logo, jsonResponse);
                        }
                    } else {
                        notifyFailure(requestURL, APIErrorUtils.parseError(mRetrofit, response));
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                notifyFailure(AndroidConstants.INTERNAL_ERROR_NO_RESPONSE_URL_AVAILABLE, new APIError(AndroidConstants.RESPONSE_BODY_IS_NULL, 0));
            }

            private void notifyFailure(String requestUrl, APIError error) {
                for (int i = 0; i < logosApiListeners.size(); i++) {
                    logosApiListeners.get(i).onLogoGetFailed(requestUrl, error);
                }
            }
        });
    }

    /**
     * Downloads POI by UUID.
     * <p>
     * This method must be called from a worker thread.
     * <p>
     * Raises AuthorizationException if Traffic Token is not set or empty.
     *
     * @return pair of Poi and JSON response, <code>NULL</code> if the download failed.
     * @throws IOException if an error occurred while trying to execute the call on the server.
     */
    public Pair<Poi, JsonElement> getPoiBlocking(final String uuid) throws IOException, AuthorizationException {
        verifyIfAuthorizationTokenSet();
        final Call<JsonElement> call = poisApi.getPoi(mAuthorizationToken, uuid);
        final Response<JsonElement> response = call.execute();

        Pair<Poi, JsonElement> pair = null;
        final JsonElement jsonResponse = response.body();
        if (jsonResponse != null && !jsonResponse.isJsonNull() && response.isSuccessful()) {
            Poi poi = parsePoi(jsonResponse);
            pair = new Pair<Poi, JsonElement>(poi, jsonResponse);
        }

        return pair;
    }

    /**
     * Downloads POI by UUID. After download has finished
     * successfully, onPoiGetSuccess() will be called or onPoiGetFailed() on any failure.
     * <p>
     * Raises AuthorizationException if Traffic Token is not set or empty.
     */
    public void getPoi(final String uuid) throws AuthorizationException {
        verifyIfAuthorizationTokenSet();
        final Call<JsonElement> call = poisApi.getPoi(mAuthorizationToken, uuid);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                String requestURL = response.raw().request().url().toString();
                if (response.body() == null) {
                    notifyFailure(requestURL, new APIError(AndroidConstants.RESPONSE_BODY_IS_NULL, response.code()));
                } else {
                    if (response.isSuccessful()) {
                        JsonElement jsonResponse = response.body();
                        final Poi poi = parsePoi(jsonResponse);
                        for (int i = 0; i < poisApiListeners.size(); i++) {
                            poisApiListeners.get(i).onPoiGetSuccess(requestURL, poi, jsonResponse);
                        }
                    } else {
                        notifyFailure(requestURL, APIErrorUtils.parseError(mRetrofit, response));
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                notifyFailure(AndroidConstants.INTERNAL_ERROR_NO_RESPONSE_URL_AVAILABLE, new APIError(AndroidConstants.RESPONSE_BODY_IS_NULL, 0));
            }

            private void notifyFailure(String requestUrl, APIError error) {
                for (int i = 0; i < poisApiListeners.size(); i++) {
                    poisApiListeners.get(i).onPoiGetFailed(requestUrl, error);
                }
            }
        });
    }

    /**
     * Downloads image specified in imageURL url. After download completes,
     * see {@link ImageDownloadListener}.
     * <p>
     * This API call is only a utility method, so it does NOT validate the Traffic token in any way.
     * @param imageURL image to download.
     */
    public void getImage(final String imageURL) {
        final Request request = new Request.Builder().url(imageURL).build();
        // OkHttp runs these callbacks on its own background thread, not on the Android main thread
        // as Retrofit's enqueue callbacks are.
        mStreamDownloadClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                String requestURL = call.request().url().toString();
                for (int i = 0; i < imageDownloadListeners.size(); i++) {
                    imageDownloadListeners.get(i).onImageDownloadFailed(requestURL);
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // response.request() is the final request after any redirects, so this URL can
                // differ from imageURL.
                String responseURL = response.request().url().toString();
                if (response.body() == null) {
                    for (int i = 0; i < imageDownloadListeners.size(); i++) {
                        imageDownloadListeners.get(i).onImageDownloadFailed(responseURL);
                    }
                } else {
                    // Every listener receives a stream over the same body. Once one listener reads
                    // it, later ones see it consumed, and the body stays open after onResponse
                    // returns until a listener closes it.
                    if (response.isSuccessful()) {
                        for (int i = 0; i < imageDownloadListeners.size(); i++) {
                            imageDownloadListeners.get(i).onImageDownloadSuccess(responseURL, response.body().byteStream());
                        }
                    } else {
                        response.close();
                        for (int i = 0; i < imageDownloadListeners.size(); i++) {
                            imageDownloadListeners.get(i).onImageDownloadFailed(responseURL);
                        }
                    }
                }
            }
        });
    }

    /**
     * Downloads image from specified imageURL. This API call must be called from a worker thread.
     * @param imageURL Image to download.
     * @return InputStream containing image's content, <code>NULL</code> if download failed or response body is null.
     * @throws IOException when an error occurred while trying to execute the call on the server.
     */
    public InputStream getImageBlocking(final String imageURL) throws IOException {
        final Request request = new Request.Builder().url(imageURL).build();
        // This bypasses Retrofit, so no converter and no token are involved; the request goes out
        // through mStreamDownloadClient as built here.
        final okhttp3.Response response = mStreamDownloadClient.newCall(request).execute();

        InputStream inputStream = null;
        final ResponseBody responseBody = response.body();
        // The caller owns the returned stream and must close it to release the underlying response
        // body.
        if (responseBody != null && response.isSuccessful()) {
            inputStream = responseBody.byteStream();
        } else if (responseBody != null) {
            responseBody.close();
        }

        return inputStream;
    }

    /**
     * The anonymous TypeToken subclass keeps the element type List<BuildingInfo>. With a raw List,
     * Gson would build LinkedTreeMap elements instead of BuildingInfo objects.
     */
    private List<BuildingInfo> parseBuildingInfoList(JsonElement jsonResponse) {
        Type listType = new TypeToken<List<BuildingInfo>>() {
        }.getType();
        // A JSON array yields the list. Any other top-level shape makes Gson throw
        // JsonSyntaxException.
        return mGson.fromJson(jsonResponse, listType);
    }

    private MapData parseMap(JsonElement jsonResponse) {
        // Fields missing from the JSON stay at their defaults on the result, and unknown JSON
        // fields are ignored.
        return mGson.fromJson(jsonResponse, MapData.class);
    }

    private Building parseBuilding(JsonElement jsonResponse) {
        return mGson.fromJson(jsonResponse, Building.class);
    }

    private Logo parseLogo(JsonElement jsonResponse) {
        return mGson.fromJson(jsonResponse, Logo.class);
    }

    private Poi parsePoi(JsonElement jsonResponse) {
        return mGson.fromJson(jsonResponse, Poi.class);
    }

    private List<Logo> parseLogoList(JsonElement jsonResponse) {
        // The element type is captured the same way as in parseBuildingInfoList.
        Type listType = new TypeToken<List<Logo>>() {
        }.getType();
        return mGson.fromJson(jsonResponse, listType);
    }

    private List<Poi> parsePoiList(JsonElement jsonResponse) {
        Type listType = new TypeToken<List<Poi>>() {
        }.getType();
        return mGson.fromJson(jsonResponse, listType);
    }

    /**
     * Utility method for parsing a downloaded Building object from a JSON string to {@link Building}.
     * @param jsonStringBuilding Building in JSON format.
     * @return Java representation of a building.
     */
    public Building parseBuildingFrom(final String jsonStringBuilding) {
        // Lenient mode accepts loosely formed JSON, such as unquoted names, single-quoted strings
        // and comments. When reading through a JsonReader, Gson does not check for trailing
        // content after the first value.
        return mGson.fromJson(createLenientJsonReader(jsonStringBuilding), Building.class);
    }

    /**
     * Utility method for parsing a downloaded Map object from a JSON string to {@link MapData} object.
     * @param jsonStringMap Map in JSON format.
     * @return Java representation of a map.
     */
    public MapData parseMapFrom(final String jsonStringMap) {
        // Parsed with the same lenient rules as parseBuildingFrom.
        return mGson.fromJson(createLenientJsonReader(jsonStringMap), MapData.class);
    }

    /**
     * Creates a lenient {@link JsonReader} instance over the given string.
     *
     * @param jsonString JSON string to create JsonReader on.
     * @return lenient JsonReader instance.
     */
    private JsonReader createLenientJsonReader(String jsonString) {
        // A null jsonString throws NullPointerException here, from StringReader.
        final JsonReader jsonReader = new JsonReader(new StringReader(jsonString));
        jsonReader.setLenient(true);
        return jsonReader;
    }
}
