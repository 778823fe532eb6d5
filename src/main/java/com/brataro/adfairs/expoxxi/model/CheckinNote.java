package com.brataro.adfairs.expoxxi.model;

import com.activeandroid.query.Select;

/**
 * A note attached to a check-in.
 */
public class CheckinNote extends CheckinAttachment {

    public String text;

    /**
     * @param id the row Id
     */
    public static CheckinNote getNote(long id) {
        return new Select().from(CheckinNote.class).where("Id = ?", id).executeSingle();
    }
}
