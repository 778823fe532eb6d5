/*
 * Venue for a point of interest, tagged with the type that PoiIconHelper picks icons by.
 */
package com.brataro.adfairs.expoxxi.model;

/**
 * A point of interest.
 */
public class POI extends Venue {

    public enum POITYPE {
        POI_TYPE_UNKNOWN,
        POI_TYPE_EVENTSPOT
    }

    public POITYPE poiType;

    public POITYPE getPoiType() {
        return poiType;
    }
}
