/*
 * Builds, once per process, a shared Gson converter and two Retrofit proxies for the backend API,
 * and adds helpers that decode responses and build ids and URLs. Each getter uses double-checked
 * locking on ApiClient.class, so concurrent first calls still create a single instance. Both proxy
 * getters call getDefaultConverter, so requests, parseResponse and the proxies all use the same
 * date format and field-exclusion rules. The endpoint comes from the backend.url system property
 * when a proxy is first created, falling back to a built-in URL, so changing the property later
 * has no effect.
 */
package com.brataro.adfairs.expoxxi.utils.api;

import com.brataro.adfairs.expoxxi.model.FairEvent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

public class ApiClient {

    public static final int OK = 200;
    public static final int CREATED_CODE = 201;
    public static final int DONE = 204;
    public static final int BAD_REQUEST_CODE = 400;
    public static final int ACCOUNT_ALREADY_EXIST = 403;
    public static final String HTTP = "http://";
    /**
     * System property with the backend's base URL, used instead of the default.
     */
    public static final String BACKEND_URL_PROPERTY = "backend.url";

    /**
     * Volatile so that a thread seeing a non-null value from the unlocked first check also sees
     * the fully built object.
     */
    private static volatile RetroBackendApi mRetroClient;
    private static volatile RetroBackendApi mSecureRetroClient;
    private static volatile Converter mDefaultConverter;

    public static Converter getDefaultConverter() {
        if(mDefaultConverter == null) {
            synchronized (ApiClient.class) {
                if(mDefaultConverter == null) {
                    // Dates are read and written in the given pattern, which has no time zone or
                    // fractional seconds, and final, transient and static fields are skipped in
                    // both directions.
                    Gson gson = new GsonBuilder()
                            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                            .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                            .create();

                    mDefaultConverter = new GsonConverter(gson);
                }
            }
        }
        return mDefaultConverter;
    }

    public static RetroBackendApi getRetroClient() {
        if(mRetroClient == null) {
            synchronized (ApiClient.class) {
                if(mRetroClient == null) {
                    RestAdapter restAdapter = new RestAdapter.Builder()
                            .setEndpoint(System.getProperty(BACKEND_URL_PROPERTY, "https://backend.example/api"))
                            .setLogLevel(RestAdapter.LogLevel.NONE)
                            .setConverter(getDefaultConverter())
                            .build();

                    mRetroClient = restAdapter.create(RetroBackendApi.class);
                }
            }
        }
        return mRetroClient;
    }

    public static RetroBackendApi getSecureRetroClient() {
        if(mSecureRetroClient == null) {
            synchronized (ApiClient.class) {
                if(mSecureRetroClient == null) {
                    RestAdapter restAdapter = new RestAdapter.Builder()
                            .setEndpoint(System.getProperty(BACKEND_URL_PROPERTY, "https://backend.example/api"))
                            .setLogLevel(RestAdapter.LogLevel.NONE)
                            .setConverter(getDefaultConverter())
                            .build();

                    mSecureRetroClient = restAdapter.create(RetroBackendApi.class);
                }
            }
        }
        return mSecureRetroClient;
    }

    public static <T> T parseResponse(Response response, Class<T> genericType) throws ConversionException {
        // Decodes a raw body with the shared converter, so it matches what the typed proxy methods
        // would have produced, and the cast checks the result against genericType.
        return genericType.cast(getDefaultConverter().fromBody(response.getBody(), genericType));
    }

    /**
     * Copies each fair's fairEventID in list order, keeping duplicates, and returns an empty list
     * for an empty input. The result suits the List parameter of getSpecificFairList.
     */
    public static List<Integer> buildSpecificFairsQuery(List<FairEvent> fairs) {
        List<Integer> ids = new ArrayList<>();
        for(FairEvent fair: fairs) {
            ids.add(fair.fairEventID);
        }
        return ids;
    }

    /**
     * Unlike the proxies, this URL is fixed and ignores backend.url.
     */
    public static String getPrivacyPolicyURL() { return HTTP + "backend.example//privacy"; }

    /**
     * The path is appended as given, so a url of "/p.jpg" yields the fixed host followed by
     * "/p.jpg".
     */
    public static String getPhotoUrl(String url) { return "http://backend.example" + url; }

    /**
     * Decodes the failed response's body with the converter of the adapter that raised the error.
     */
    public static <T> T getErrorBody(RetrofitError retrofitError, Class<T> clazz) {
        return (T) retrofitError.getBodyAs(clazz);
    }
}
