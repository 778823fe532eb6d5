/*
 * Venue for a stand; exhibitors() queries the exhibitors whose stand column holds this row's Id,
 * sorted by title.
 */
package com.brataro.adfairs.expoxxi.model;

import com.activeandroid.query.Select;

import java.util.List;

/**
 * A stand, where exhibitors show.
 */
public class Stand extends Venue {

    public List<Exhibitor> exhibitors() {
        return new Select().from(Exhibitor.class).where("stand = ?", getId()).orderBy("title").execute();
    }
}
