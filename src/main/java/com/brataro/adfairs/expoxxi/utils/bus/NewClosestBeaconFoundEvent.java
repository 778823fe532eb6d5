/*
 * Bus event holding one Beacon reference, fixed at construction; null is not rejected.
 */
package com.brataro.adfairs.expoxxi.utils.bus;

import org.altbeacon.beacon.Beacon;

public class NewClosestBeaconFoundEvent {

    public final Beacon closest;

    public NewClosestBeaconFoundEvent(Beacon closest) {
        this.closest = closest;
    }
}
