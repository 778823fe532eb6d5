package com.galrivo.android.common.utils;

/**
 * An API call that failed: a message and the HTTP status code (0 when there was no response).
 */
public class APIError {

    private final String mMessage;
    private final int mCode;

    public APIError(String message, int code) {
        mMessage = message;
        mCode = code;
    }

    public String message() {
        return mMessage;
    }
}
