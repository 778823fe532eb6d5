/*
 * An abstract base that stores the name, tags, id and image id shared by markers and polygons,
 * with null-safe, value-based equality and hashing over all four.
 */
package com.galrivo.java.map.reader.geojson.objects;

import java.util.List;

/**
 * Base class for every object placed on an indoor map, holding its name, tags, id and image id.
 *
 */

public abstract class IndoorObject {
    /**
     * These fields are protected and set only in the constructor; this class offers getters but no
     * setters.
     */
    protected String mName;
    protected String mId;
    protected String mImageId;

    protected List<String> mTags;

    /**
     * The tags list is stored as given, so the caller's later edits to it change this object's
     * equality and hash.
     */
    public IndoorObject(String name, List<String> tags, String constructedObjectId, String objectSvgIconId) {
        this.mName = name;
        this.mTags = tags;
        this.mId = constructedObjectId;
        this.mImageId = objectSvgIconId;
    }

    /**
     * Uses getClass rather than instanceof, so objects of different subclasses are never equal.
     * For example, a Room and a Toilet with identical fields compare false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IndoorObject that = (IndoorObject) o;

        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        if (mTags != null ? !mTags.equals(that.mTags) : that.mTags != null) return false;
        if (mId != null ? !mId.equals(that.mId) : that.mId != null) return false;
        return !(mImageId != null ? !mImageId.equals(that.mImageId) : that.mImageId != null);

    }

    @Override
    public String toString() {
        return "IndoorObject{" +
                "mName='" + mName + '\'' +
                ", mTags=" + mTags +
                ", mId='" + mId + '\'' +
                ", mImageId='" + mImageId + '\'' +
                '}';
    }

    /**
     * Hashes the same four fields, in the order equals compares them; a null counts as 0.
     */
    @Override
    public int hashCode() {
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mTags != null ? mTags.hashCode() : 0);
        result = 31 * result + (mId != null ? mId.hashCode() : 0);
        result = 31 * result + (mImageId != null ? mImageId.hashCode() : 0);
        return result;
    }

    public List<String> getTags() {
        return mTags;
    }

    public String getName() {
        return mName;
    }

    public String getID() {
        return mId;
    }

    public String getImageId() {
        return mImageId;
    }
}
