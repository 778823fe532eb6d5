/*
 * Retrofit endpoints for listing buildings, fetching one building and fetching one of its maps;
 * each sends the token in the x-traffic-token header, fills path placeholders from its arguments
 * and returns the body as raw JSON.
 */
package com.galrivo.android.map.download;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface BuildingsApi {

    @GET("/traffic/buildings")
    Call<JsonElement> getBuildings(@Header("x-traffic-token") String token);

    @GET("/traffic/buildings/{building_uuid}")
    Call<JsonElement> getBuilding(@Header("x-traffic-token") String token, @Path("building_uuid") String buildingId);

    @GET("/traffic/buildings/{building_uuid}/maps/{map_uuid}")
    Call<JsonElement> getMap(@Header("x-traffic-token") String token, @Path("building_uuid") String buildingId, @Path("map_uuid") String mapId);


}
