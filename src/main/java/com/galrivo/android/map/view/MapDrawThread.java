package com.galrivo.android.map.view;

import android.graphics.Canvas;

import com.galrivo.android.common.utils.Log;

/**
 * Thread that performs map frame drawing
 */
public class MapDrawThread extends Thread {

    /**
     * The loop runs while this is true. destroy() clears it.
     */
    private volatile boolean running;

    private volatile IndoorMapView mapView;

    private volatile boolean redraw;

    public boolean isRedraw() {
        return redraw;
    }

    public void setRedraw(boolean redraw) {
        this.redraw = redraw;
        Log.d("MapDrawThread", "Setting redraw to: " + redraw);
    }

    /**
     * The thread draws into the given view's SurfaceHolder.
     */
    public MapDrawThread(IndoorMapView indoorMapView) {
        mapView = indoorMapView;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Overrides Thread.destroy(). The loop stops at its next check and the view reference is
     * dropped.
     */
    public void destroy() {
        setRunning(false);
        mapView = null;
    }

    /**
     * Main thread loop. Locks canvas and draws current map state.
     */
    @Override
    public void run() {
        while (running) {
            // One view for the whole frame, even if destroy() drops the field meanwhile.
            IndoorMapView mapView = this.mapView;
            // Draws only when a redraw was requested and the view's controller is initialised.
            if (redraw && mapView != null && mapView.isControllerInit()) {
                Canvas c = null;
                // Cleared before drawing, so a request made during the frame draws another one.
                setRedraw(false);
                try {
                    c = mapView.getHolder().lockCanvas();
                    synchronized (mapView.getHolder()) {
                        mapView.drawMap(c);
                    }
                } finally {
                    // The canvas is posted only if lockCanvas returned one.
                    if (c != null) {
                        mapView.getHolder().unlockCanvasAndPost(c);
                    }
                }
            }
        }
    }
}
