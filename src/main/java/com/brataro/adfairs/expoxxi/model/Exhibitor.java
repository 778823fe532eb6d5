package com.brataro.adfairs.expoxxi.model;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * An exhibitor of a fair, at its stand.
 */
public class Exhibitor extends Model {

    public long exhibitorID;
    public long fairID;
    public String title;
    public boolean promoted;
    public Stand stand;
    public ExhibitorCategory category;

    /**
     * @param id the row Id
     */
    public static Exhibitor getById(long id) {
        return new Select().from(Exhibitor.class).where("Id = ?", id).executeSingle();
    }

    /**
     * @param exhibitorId the backend id of the exhibitor
     */
    public static Exhibitor getByExhibitorId(long exhibitorId, long fairId) {
        return new Select().from(Exhibitor.class).where("exhibitorID = ? AND fairID = ?", exhibitorId, fairId).executeSingle();
    }

    /**
     * @param filter  text that the title must contain, or null for all
     * @param orderBy the column to sort by, or null
     */
    public static List<Exhibitor> getAllByFairId(long fairId, String filter, String orderBy) {
        From<Exhibitor> from = new Select().from(Exhibitor.class).where("fairID = ?", fairId);
        if (filter != null) {
            from.where("title LIKE ?", "%" + filter + "%");
        }
        return from.orderBy(orderBy).execute();
    }

    public static List<Exhibitor> getAllPromotedByFairId(long fairId) {
        return new Select().from(Exhibitor.class).where("fairID = ? AND promoted = 1", fairId).orderBy("title").execute();
    }

    public Stand getStand() {
        return stand;
    }

    /**
     * @return where the exhibitor stands ("room, stand"), or "" without a stand
     */
    public CharSequence getLocationString(Context context) {
        if (stand == null) {
            return "";
        }
        CharSequence room = stand.getLocationString(context);
        return room.length() == 0 ? stand.name : room + ", " + stand.name;
    }
}
