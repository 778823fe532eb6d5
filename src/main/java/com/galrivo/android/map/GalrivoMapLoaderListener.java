package com.galrivo.android.map;

/**
 * Callbacks from GalrivoMapLoader. Success fires after the map view is loaded, and failure
 * passes the API error message.
 */
public interface GalrivoMapLoaderListener {
    void onGalrivoMapLoadSuccess();
    void onGalrivoMapLoadFailed(String errorMessage);
}
