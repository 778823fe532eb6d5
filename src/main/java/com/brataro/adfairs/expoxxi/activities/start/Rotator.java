package com.brataro.adfairs.expoxxi.activities.start;

/**
 * An item of the Description tab's gallery: the fair itself, or a promoted exhibitor.
 */
public class Rotator {
    public final String title;
    public final boolean promoted;

    public Rotator(String title, boolean promoted) {
        this.title = title;
        this.promoted = promoted;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Rotator)) {
            return false;
        }
        Rotator that = (Rotator) o;
        return promoted == that.promoted && (title == null ? that.title == null : title.equals(that.title));
    }

    @Override
    public int hashCode() {
        return (title == null ? 0 : title.hashCode()) * 31 + (promoted ? 1 : 0);
    }
}
