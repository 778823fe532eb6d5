/*
 * Base class for API clients that keeps the token header name, the authorization token, a Gson
 * instance, a Retrofit instance and its own OkHttp client. The token can be passed to the
 * constructor or set later with setAuthorizationToken. verifyIfAuthorizationTokenSet throws the
 * shared exception while the token is null or empty.
 */
package com.galrivo.android.common.utils;

import android.support.annotation.NonNull;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public abstract class ApiConnector {

    protected final OkHttpClient mStreamDownloadClient = new OkHttpClient();
    protected Gson mGson;
    protected Retrofit mRetrofit;
    protected String mTokenHeaderParameter;
    protected String mAuthorizationToken;

    public ApiConnector(String tokenHeaderParameter, String authorizationToken, Gson gson, Retrofit retrofit) {
        this.mTokenHeaderParameter = tokenHeaderParameter;
        this.mAuthorizationToken = authorizationToken;
        this.mGson = gson;
        this.mRetrofit = retrofit;
    }

    /**
     * This constructor leaves the token null, so the token checks fail until setAuthorizationToken
     * is called.
     */
    public ApiConnector(String tokenHeaderParameter, Retrofit retrofit, Gson gson) {
        this.mTokenHeaderParameter = tokenHeaderParameter;
        this.mGson = gson;
        this.mRetrofit = retrofit;
    }

    public void setAuthorizationToken(@NonNull String authorizationToken) {
        // The check is needed because @NonNull is not enforced at run time.
        if (authorizationToken == null || authorizationToken.isEmpty()) {
            throw new IllegalArgumentException("Authorization Token cannot be NULL or empty!");
        }
        this.mAuthorizationToken = authorizationToken;
    }

    public boolean isAuthorizationTokenSet() {
        return mAuthorizationToken!=null && !mAuthorizationToken.isEmpty();
    }

    public void verifyIfAuthorizationTokenSet() throws AuthorizationException {
        if(!isAuthorizationTokenSet())
            throw AndroidConstants.AUTHORIZATION_EXCEPTION;
    }

    /**
     * Strips the base URL by its length; a url shorter than the base throws
     * StringIndexOutOfBoundsException.
     */
    protected String getSubUrlFrom(String url) {
        return url.substring(AndroidConstants.API_BASE_URL.length(), url.length());
    }
}
