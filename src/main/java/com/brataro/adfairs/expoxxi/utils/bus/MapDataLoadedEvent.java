/*
 * Bus event with no fields, so its type alone is the message.
 */
package com.brataro.adfairs.expoxxi.utils.bus;

public class MapDataLoadedEvent {
    public MapDataLoadedEvent() {
    }
}
