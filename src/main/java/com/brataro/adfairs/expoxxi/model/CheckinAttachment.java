package com.brataro.adfairs.expoxxi.model;

import com.activeandroid.Model;

/**
 * Something attached to a check-in; each kind has its own table.
 */
public abstract class CheckinAttachment extends Model {

    public Checkin checkin;
    public long fairID;
    /** the backend's id of the attachment */
    public long attachmentID;
}
