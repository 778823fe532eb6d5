package com.galrivo.android.map.download;

import com.google.gson.annotations.SerializedName;

/**
 * Common information for all object that have UUID
 */
public class ObjectIdentifier {

    /**
     * The name of the object
     */
    private String name;

    /**
     * The UUID of the object
     */
    private String uuid;

    /**
     * The last modification date of the object
     */
    @SerializedName("updated_at")
    protected String mTimestamp;

    /**
     * Leaves all fields null. Gson fills them from "name", "uuid" and "updated_at".
     */
    public ObjectIdentifier() {
        super();
    }

    /**
     * Values are stored as given, without checks, so any of them may be null.
     */
    public ObjectIdentifier(String name, String UUID, String timestamp) {
        this.name = name;
        this.uuid = UUID;
        this.mTimestamp = timestamp;
    }

    /**
     * Gets the name of the object
     *
     * @return the name of the object
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the object
     *
     * @param name the name of the object
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the unique identifier of the object
     *
     * @return the unique identifier of the object
     */
    public String getUUID() {
        // The JSON key is "uuid" (the field name), even though the accessor is spelled getUUID.
        return uuid;
    }

    /**
     * Sets the unique identifier of the object
     *
     * @param UUID unique identifier of the object
     */
    public void setUUID(String UUID) {
        this.uuid = UUID;
    }

    /**
     * Gets the last modification date of the object
     *
     * @return the last modification date of the object
     */
    public String getTimestamp() {
        return mTimestamp;
    }

    /**
     * Set the last modification date of the object
     *
     * @param timestamp last modification date of the object
     */
    public void setTimestamp(String timestamp) {
        this.mTimestamp = timestamp;
    }
}
