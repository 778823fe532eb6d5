/*
 * Posts a MapDataLoadedEvent on the app bus when run and loads nothing itself; the fair id is only
 * stored in mFairId.
 */
package com.brataro.adfairs.expoxxi.activities.map;

import com.brataro.adfairs.expoxxi.utils.bus.BusProvider;
import com.brataro.adfairs.expoxxi.utils.bus.MapDataLoadedEvent;

public class LoadMapDataRunnable implements Runnable {

    long mFairId;

    public LoadMapDataRunnable(long fairId) {
        mFairId = fairId;
    }

    @Override
    public void run() {
        BusProvider.getInstance().post(new MapDataLoadedEvent());
    }
}
