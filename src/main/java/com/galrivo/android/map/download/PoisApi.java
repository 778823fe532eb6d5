/*
 * Retrofit endpoints fetch one point-of-interest icon or all of them as raw JSON. The token goes
 * in a header, and for a single icon poiId fills the path segment.
 */
package com.galrivo.android.map.download;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface PoisApi {
    @GET("/traffic/poi_icons/{token}")
    Call<JsonElement> getPoi(@Header("x-traffic-token") String token, @Path("token") String poiId);

    @GET("/traffic/poi_icons")
    Call<JsonElement> getPois(@Header("x-traffic-token") String token);
}
