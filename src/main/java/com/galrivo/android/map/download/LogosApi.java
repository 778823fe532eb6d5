/*
 * Retrofit endpoints for listing logos and fetching one logo by its own token, both sending the
 * API token in the x-traffic-token header and returning raw JSON.
 */
package com.galrivo.android.map.download;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface LogosApi {

    @GET("/traffic/logotypes")
    Call<JsonElement> getLogos(@Header("x-traffic-token") String token);

    @GET("/traffic/logotypes/{token}")
    Call<JsonElement> getLogo(@Header("x-traffic-token") String token, @Path("token") String logoToken);
}
