package com.brataro.adfairs.expoxxi.model;

import com.activeandroid.Model;
import com.activeandroid.query.Select;

/**
 * A visit to an exhibitor that the visitor checked in at; photos, notes and contacts are attached
 * to it.
 */
public class Checkin extends Model {

    public long checkinID;
    public long fairID;
    public Exhibitor exhibitor;

    /**
     * @param checkinId the backend id of the check-in
     * @return the check-in, or null
     */
    public static Checkin getCheckin(long checkinId) {
        return new Select().from(Checkin.class).where("checkinID = ?", checkinId).executeSingle();
    }

    public long getCheckinId() {
        return checkinID;
    }

    public Exhibitor getExhibitor() {
        return exhibitor;
    }

    /**
     * @return the exhibitor's name, or "" without one
     */
    public String getTitle() {
        return exhibitor == null ? "" : exhibitor.title;
    }
}
