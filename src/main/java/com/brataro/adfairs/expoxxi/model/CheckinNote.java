package com.brataro.adfairs.expoxxi.model;

/**
 * A note attached to a check-in.
 */
public class CheckinNote extends CheckinAttachment {
}
