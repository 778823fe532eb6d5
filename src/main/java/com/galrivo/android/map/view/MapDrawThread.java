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
    private boolean running;

    private IndoorMapView mapView;

    private boolean redraw;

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
            // Draws only when a redraw was requested and the view's controller is initialised.
            if (redraw && mapView.isControllerInit()) {
                Canvas c = null;
                try {
                    c = mapView.getHolder().lockCanvas();
                    synchronized (mapView.getHolder()) {
                        mapView.drawMap(c);
                    }
                } finally {
                    // Cleared even if drawing throws. The canvas is posted only if lockCanvas
                    // returned one.
                    setRedraw(false);
                    if (c != null) {
                        mapView.getHolder().unlockCanvasAndPost(c);
                    }
                }
            }
        }
    }
}
