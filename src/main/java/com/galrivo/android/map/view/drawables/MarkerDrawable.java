/*
 * Draws a bitmap marker whose bitmap is either passed in or loaded lazily by name from
 * MapCacheInternal. The first draw that finds no bitmap starts a thread to load it; that thread
 * calls setBitmap, which widens the bounds and requests a redraw, and later draws paint the
 * bitmap. setLatLong places the bitmap so its bottom-center sits on a Mercator point. Drawing is
 * skipped while the marker is hidden or canDraw fails.
 */
package com.galrivo.android.map.view.drawables;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.galrivo.android.common.utils.MapCacheInternal;
import com.galrivo.android.map.controller.MapBoundsException;
import com.galrivo.android.map.view.IndoorMapView;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;

public class MarkerDrawable extends HideOnScaleDrawable {

    private Bitmap bitmap;
    private Paint paint;
    private String bitmapName;
    /**
     * Written by the loader thread and read during draw, so it is volatile; while set, draw does
     * not start another load.
     */
    private volatile boolean loading;

    public MarkerDrawable(IndoorMapView indoorMapView, Bitmap bmp, float mapScreenThreshold) {
        super(indoorMapView, mapScreenThreshold);
        bitmap = bmp;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        loading = false;
    }

    /**
     * No bitmap yet: draw loads it on demand using bitmapName.
     */
    public MarkerDrawable(IndoorMapView indoorMapView, String bitmapName, float mapScreenThreshold) {
        super(indoorMapView, mapScreenThreshold);
        this.bitmapName = bitmapName;
        paint = new Paint();
        loading = false;
    }

    @Override
    public void draw(final Canvas canvas) {
        if (!isVisible() || !canDraw()) {
            return;
        }
        final Rect rect = getBounds();
        // A load starts only when there is no bitmap, no load is running and the cache reports the
        // name as available; the frame that starts it draws nothing.
        if (bitmap == null && !loading && MapCacheInternal.isBitmapAvailable(bitmapName)) {
            loading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        setBitmap(MapCacheInternal.loadBitmap(bitmapName,
                                mIndoorMapView.getImageLoadOptions()));
                    } finally {
                        // Cleared even if loading throws, so a later draw that still finds no
                        // bitmap can try again.
                        loading = false;
                    }
                }
            }).start();
        } else if (bitmap != null) {
            canvas.drawBitmap(bitmap, rect.left, rect.top, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
        requestRedraw();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
        requestRedraw();
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    public synchronized void setBitmap(Bitmap bmp) {
        bitmap = bmp;
        Rect bounds = getBounds();
        // Grows the bounds by half the bitmap's size on each side: bounds (100,100,100,100) with a
        // 40×20 bitmap become (80,90,120,110).
        setBounds(bounds.left - bitmap.getWidth() / 2, bounds.top - bitmap.getHeight() / 2,
                bounds.right + bitmap.getWidth() / 2, bounds.bottom + bitmap.getHeight() / 2);
        requestRedraw();
    }

    @Override
    public synchronized boolean setLatLong(Coordinates latLong) {
        boolean ret = false;
        // Returns false without moving when the controller is not initialized or the bitmap is not
        // loaded yet, because placement needs the bitmap's size.
        if (mIndoorMapView.isControllerInit() && bitmap != null) {
            PointF position;
            try {
                position = mIndoorMapView.getPixelPointFromMercator(latLong.getLatitude(), latLong.getLongitude());
            } catch (MapBoundsException e) {
                e.printStackTrace();
                return ret;
            }
            // Puts the bitmap's bottom-center on the point: position (200,300) with a 40×20 bitmap
            // gives bounds (180,280,220,300).
            setBounds((int) (position.x - bitmap.getWidth() / 2f),
                    (int) (position.y - bitmap.getHeight()),
                    (int) (position.x + bitmap.getWidth() / 2f),
                    (int) (position.y - 0));
            requestRedraw();
            ret = true;
        }
        return ret;
    }

}
