package com.brataro.adfairs.expoxxi.model;

/**
 * A place where the fair's events take place.
 */
public class EventSpot extends Venue {
}
