package com.brataro.adfairs.expoxxi.activities.map;

import com.brataro.adfairs.expoxxi.utils.bus.BusProvider;
import com.brataro.adfairs.expoxxi.utils.bus.MapDataLoadedEvent;

public class LoadMapDataRunnable implements Runnable {

    long mFairId;

    public LoadMapDataRunnable(long fid) {
        mFairId = fid;
    }

    /**
     * Only posts MapDataLoadedEvent on the bus. No data is loaded here.
     */
    @Override
    public void run() {
        MapDataLoadedEvent event = new MapDataLoadedEvent();
        BusProvider.getInstance().post(event);
    }
}
