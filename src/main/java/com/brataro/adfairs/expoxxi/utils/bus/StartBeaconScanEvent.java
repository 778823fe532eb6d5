/*
 * Bus event holding one boolean flag, fixed at construction.
 */
package com.brataro.adfairs.expoxxi.utils.bus;

public class StartBeaconScanEvent {
    public final boolean start;

    public StartBeaconScanEvent(boolean start) {
        this.start = start;
    }
}
