package com.brataro.adfairs.expoxxi.model;

import com.activeandroid.Model;
import com.activeandroid.query.Select;

import java.util.Date;

/**
 * A fair, with the push settings of its visitor.
 */
public class FairEvent extends Model {

    public int fairEventID;
    public String title;
    public Date fromDate;
    public FairStatus status;

    /**
     * @param fairEventID the backend id of the fair
     * @return the fair, or null when it is not stored
     */
    public static FairEvent getFairEvent(long fairEventID) {
        return new Select().from(FairEvent.class).where("fairEventID = ?", fairEventID).executeSingle();
    }
}
