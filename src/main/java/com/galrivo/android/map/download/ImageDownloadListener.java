package com.galrivo.android.map.download;

import java.io.InputStream;

/**
 * Interface for image download callbacks.
 */
public interface ImageDownloadListener {
    /**
     * Invoked when image download succeeded
     * @param requestId Call identifier
     * @param inputStream {@link InputStream} with image data
     */
    void onImageDownloadSuccess(String requestId, InputStream inputStream);

    /**
     * Invoked when image download failed
     * @param requestId Call identifier
     */
    void onImageDownloadFailed(String requestId);
}
