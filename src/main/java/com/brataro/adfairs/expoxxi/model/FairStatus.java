package com.brataro.adfairs.expoxxi.model;

import com.activeandroid.Model;

/**
 * Whether the visitor gets push messages of one fair: registered on the backend, and wanted.
 */
public class FairStatus extends Model {

    public int fairEventId;
    public boolean isRegisteredToPush;
    public boolean shouldBeRegisteredToPush;
}
