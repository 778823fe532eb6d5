/*
 * Base icon model whose four fields Gson fills by reflection, matching JSON keys through
 * SerializedName; Logo is the concrete subclass.
 */
package com.galrivo.android.map.download;

import com.google.gson.annotations.SerializedName;

/**
 * Abstract class for Icon objects.
 */
public abstract class Icon {
    /**
     * Annotated names come from ApiConstants, so a changed key there changes what Gson reads and
     * writes here.
     */
    @SerializedName(ApiConstants.ICON_TOKEN)
    private String token;
    @SerializedName(ApiConstants.ICON_NAME)
    private String name;
    @SerializedName(ApiConstants.ICON_ORIGINAL_URL)
    private String originalURL;
    @SerializedName(ApiConstants.ICON_THUMB_URL)
    private String thumbURL;

    public Icon(String token, String name, String originalURL, String thumbURL) {
        this.token = token;
        this.name = name;
        this.originalURL = originalURL;
        this.thumbURL = thumbURL;
    }

    /**
     * Subclass constructors such as Logo's call this, leaving all four fields null for Gson to
     * fill.
     */
    public Icon() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginalURL() {
        return originalURL;
    }

    public void setOriginalURL(String originalURL) {
        this.originalURL = originalURL;
    }

    public String getThumbURL() {
        return thumbURL;
    }

    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
    }
}
