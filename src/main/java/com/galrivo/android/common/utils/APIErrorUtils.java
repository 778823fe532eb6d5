package com.galrivo.android.common.utils;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Turns an unsuccessful Retrofit response into an {@link APIError}.
 */
public class APIErrorUtils {

    public static APIError parseError(Retrofit retrofit, Response<?> response) {
        return new APIError(response.message(), response.code());
    }
}
