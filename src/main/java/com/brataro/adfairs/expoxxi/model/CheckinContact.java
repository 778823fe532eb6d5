package com.brataro.adfairs.expoxxi.model;

import com.activeandroid.query.Select;

/**
 * A contact attached to a check-in.
 */
public class CheckinContact extends CheckinAttachment {

    public String name;
    public String email;
    public String phone;
    public String www;

    /**
     * @param id the row Id
     */
    public static CheckinContact getContact(long id) {
        return new Select().from(CheckinContact.class).where("Id = ?", id).executeSingle();
    }
}
