package com.brataro.adfairs.expoxxi.model;

/**
 * A photo attached to a check-in.
 */
public class CheckinImage extends CheckinAttachment {

    public String uri;
}
