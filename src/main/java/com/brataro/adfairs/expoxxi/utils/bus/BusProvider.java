package com.brataro.adfairs.expoxxi.utils.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The app's one event bus. Events are delivered on the main thread, whichever thread posts them,
 * since the subscribers touch views.
 */
public class BusProvider {

    private static final Bus BUS = new Bus() {
        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> post(event));
            }
        }
    };

    public static Bus getInstance() {
        return BUS;
    }
}
