/*
 * Builds the drawables the indoor map renders: layered stand shapes, indoor-object polygons
 * colored by object type, dashed or solid route paths, and pins whose bottom center sits on a
 * given point. Polygon helpers compute bounding boxes, vertex means, signed shoelace areas and
 * area centroids. buildPath turns a point list into the closed Path shared by the bounds and
 * polygon drawables. The four fingerprint bitmaps are cached in static fields shared by all
 * callers and are decoded again only when the requested scale differs from the last one.
 */
package com.galrivo.android.map.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.support.v4.content.ContextCompat;

import com.galrivo.android.map.R;
import com.galrivo.android.map.view.IndoorMapView;
import com.galrivo.android.map.view.drawables.FingerprintDrawable;
import com.galrivo.android.map.view.drawables.IndoorObjectDrawable;
import com.galrivo.android.map.view.drawables.MarkerDrawable;
import com.galrivo.android.map.view.drawables.path.PathDrawable;
import com.galrivo.java.map.reader.geojson.objects.Cloakroom;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;
import com.galrivo.java.map.reader.geojson.objects.Elevator;
import com.galrivo.java.map.reader.geojson.objects.Inaccessible;
import com.galrivo.java.map.reader.geojson.objects.IndoorObject;
import com.galrivo.java.map.reader.geojson.objects.Information;
import com.galrivo.java.map.reader.geojson.objects.Outline;
import com.galrivo.java.map.reader.geojson.objects.Room;
import com.galrivo.java.map.reader.geojson.objects.Stairs;
import com.galrivo.java.map.reader.geojson.objects.Toilet;

import java.util.List;

/**
 * Class responsible for creation of drawables.
 */

public class MapDrawableFactory {

    /**
     * These are decoded together with one sample size and stay null until the first fingerprint
     * request. Only the inactive one is drawn by this class.
     */
    public static Bitmap INACTIVE_FINGERPRINT_BITMAP, ACTIVE_FINGERPRINT_BITMAP,
            SELECTED_FINGERPRINT_BITMAP, MEASURED_FINGERPRINT_BITMAP;
    /**
     * Scale of the last fingerprint decode, compared with the requested scale to decide whether to
     * decode again.
     */
    private static double lastPixelPerMeterScale;

    public static Drawable getStandDrawableFromPoints(Context context, List<PointF> pointFList) {
        RectShape rectShape = new RectShape();
        ShapeDrawable rectangle = new ShapeDrawable(rectShape);
        // The first point and the second-to-last point are taken as opposite corners, so the list
        // needs at least two points.
        rectangle.setBounds((int) pointFList.get(0).x, (int) pointFList.get(0).y, (int) pointFList.get(pointFList.size() - 2).x, (int) pointFList.get(pointFList.size() - 2).y);
        rectangle.getPaint().setColor(Color.RED);
        rectangle.getPaint().setStyle(Paint.Style.FILL);

        OvalShape ovalShape = new OvalShape();
        ShapeDrawable oval = new ShapeDrawable(ovalShape);
        oval.setBounds((int) pointFList.get(0).x + 5, (int) pointFList.get(0).y + 5, (int) pointFList.get(pointFList.size() - 2).x - 5, (int) pointFList.get(pointFList.size() - 2).y - 5);
        oval.getPaint().setColor(Color.BLUE);
        oval.getPaint().setStyle(Paint.Style.FILL);

        // Starts at 0 degrees and sweeps 270, giving a three-quarter sector that is drawn last and
        // so sits on top of the red rectangle and blue oval.
        ArcShape arcShape = new ArcShape(0, 270);
        ShapeDrawable partArc = new ShapeDrawable(arcShape);
        partArc.setBounds((int) pointFList.get(0).x + 10, (int) pointFList.get(0).y + 10, (int) pointFList.get(pointFList.size() - 2).x - 10, (int) pointFList.get(pointFList.size() - 2).y - 10);
        partArc.getPaint().setColor(Color.BLACK);
        partArc.getPaint().setStyle(Paint.Style.FILL);

        Drawable[] layers = {rectangle, oval, partArc};
        LayerDrawable layerList = new LayerDrawable(layers);

        // When the LayerDrawable receives bounds below, it lays each layer out from those bounds
        // minus its inset. This gives the same 0, 5 and 10 margins as the per-shape bounds.
        layerList.setLayerInset(0, 0, 0, 0, 0);
        layerList.setLayerInset(1, 5, 5, 5, 5);
        layerList.setLayerInset(2, 10, 10, 10, 10);

        layerList.setBounds(rectangle.getBounds());

        return layerList;
    }

    public static Drawable getStandDrawableFromModelPoints(String standType, String textValue, Context context, List<Point> pointList) {
        RectShape rectangleShape = new RectShape();
        ShapeDrawable rectangle = new ShapeDrawable(rectangleShape);
        return null;

    }

    /**
     * Returns the closed path's bounds. With straight segments only, the control points
     * computeBounds uses are the vertices themselves.
     */
    public static RectF getBoundsFromNodes(List<PointF> points) {
        Path path = buildPath(points);

        RectF r = new RectF();
        path.computeBounds(r, false);
        return r;
    }

    public static IndoorObjectDrawable getIndoorObjectDrawableFromNodes(final IndoorMapView mapView,
                                                                        final IndoorObject indoorObject,
                                                                        final List<PointF> nodes,
                                                                        double scale) {
        // The fill color depends on the object's type. The tapped, border and long-click colors
        // are the same for every object and are looked up through the application context.
        Path path = buildPath(nodes);
        Context context = mapView.getContext().getApplicationContext();

        return new IndoorObjectDrawable(mapView, path, resolveIndoorObjectColor(context, indoorObject),
                getTappedIndoorObjectDrawableColor(context),
                getDefaultIndoorObjectBorderColor(context),
                getDefaultIndoorObjectBorderTappedColor(context),
                getLongClickedIndoorObjectDrawableColor(context)
        );
    }

    public static PathDrawable getStaticPathDrawable(IndoorMapView mIndoorMapView, final List<Coordinates> coordinates) {
        // Dashes are 25 long with gaps of 12.5 at phase 0. Apart from this effect, the static path
        // gets the same color and 8 as the animated one.
        DashPathEffect effect = new DashPathEffect(new float[]{25, 12.5f}, 0);
        return new PathDrawable(mIndoorMapView, coordinates, ContextCompat.getColor(mIndoorMapView.getContext(), R.color.galrivo_path_color), 8, effect);
    }

    public static PathDrawable getAnimatedPathDrawable(IndoorMapView mIndoorMapView, final List<Coordinates> coordinates) {
        return new PathDrawable(mIndoorMapView, coordinates, ContextCompat.getColor(mIndoorMapView.getContext(), R.color.galrivo_path_color), 8);
    }

    public static FingerprintDrawable getFingerprintDrawableForPoint(IndoorMapView mapView, PointF point, double scale) {
        if (INACTIVE_FINGERPRINT_BITMAP == null || lastPixelPerMeterScale != scale) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the pin's dimensions, so its width can set the sample
            // size without decoding pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(mapView.getResources(), R.drawable.pin_location_blue, options);
            // With scale 400, desiredSize is 100. A 200 px wide image gives 2, half size; a 50 px
            // image gives round(0.5) = 1, which means full size. BitmapFactory rounds other values
            // down to a power of two.
            int desiredSize = (int) (0.25 * scale);
            int inSampleSize = Math.round((float) options.outWidth / (float) desiredSize);
            // Fresh options clear inJustDecodeBounds so the pixels are decoded. All four colors
            // share the one sample size computed from the blue pin's width.
            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            INACTIVE_FINGERPRINT_BITMAP = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.pin_location_blue, options);
            SELECTED_FINGERPRINT_BITMAP = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.pin_location_green, options);
            ACTIVE_FINGERPRINT_BITMAP = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.pin_location_red, options);
            MEASURED_FINGERPRINT_BITMAP = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.pin_location_purple, options);
            lastPixelPerMeterScale = scale;
        }
        // The pin's bottom edge sits on the point and it is centered horizontally: a 40 by 60
        // bitmap at (100, 200) gets bounds 80, 140, 120, 200.
        FingerprintDrawable pin = new FingerprintDrawable(mapView, INACTIVE_FINGERPRINT_BITMAP);
        pin.setBounds((int) (point.x - INACTIVE_FINGERPRINT_BITMAP.getWidth() / 2f),
                (int) (point.y - INACTIVE_FINGERPRINT_BITMAP.getHeight()),
                (int) (point.x + INACTIVE_FINGERPRINT_BITMAP.getWidth() / 2f),
                (int) (point.y));
        return pin;
    }

    public static MarkerDrawable getPinDrawableForPoint(IndoorMapView mapView, PointF point, float mapScreenThreshold, BitmapFactory.Options options) {
        // Decodes on every call with the caller's options, with no caching, and anchors the bitmap
        // the same way as the fingerprint pin.
        Bitmap bitmap = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.pin, options);
        MarkerDrawable pin = new MarkerDrawable(mapView, bitmap, mapScreenThreshold);
        pin.setBounds(
                (int) (point.x - bitmap.getWidth() / 2f),
                (int) (point.y - bitmap.getHeight()),
                (int) (point.x + bitmap.getWidth() / 2f),
                (int) (point.y)
        );
        return pin;
    }

    /**
     * Moves to the first node, draws lines through the rest in order, then closes back to the
     * first; an empty list fails on get(0).
     */
    private static Path buildPath(final List<PointF> nodes) {
        Path path = new Path();
        PointF startPoint = nodes.get(0);
        int pathSize = nodes.size();

        path.moveTo(startPoint.x, startPoint.y);
        for (int i = 1; i < pathSize; ++i) {
            PointF coordinate = nodes.get(i);
            path.lineTo(coordinate.x, coordinate.y);
        }
        path.close();
        return path;
    }

    /**
     * Averages the vertices; for (0,0), (4,0), (4,2) that is (8/3, 2/3). It weights vertices
     * rather than area, so on polygons with more than three vertices it can differ from
     * centerOfMass. An empty list gives NaN, since 0/0 in float arithmetic is NaN.
     */
    public static PointF computeCentroid(List<PointF> pointsList) {
        int size = pointsList.size();

        PointF point;
        float x = 0;
        float y = 0;

        for (int i = 0; i < size; i++) {
            point = pointsList.get(i);
            x += point.x;
            y += point.y;
        }

        return new PointF(x / size, y / size);
    }

    /**
     * Uses the shoelace formula, with the last vertex paired to the first through the modulo, so
     * the sign follows vertex order. The square (0,0), (2,0), (2,2), (0,2) sums 0 + 4 + 4 + 0 = 8,
     * giving 4.
     */
    public static double area(List<PointF> verticesList) {
        int size = verticesList.size();
        double area = 0.0;

        PointF point01;
        PointF point02;

        for (int idx = 0; idx < size; ++idx) {
            point01 = verticesList.get(idx);
            point02 = verticesList.get((idx + 1) % size);
            area += point01.x * point02.y;
            area -= point01.y * point02.x;
        }
        area /= 2.0;
        return area;
    }

    /**
     * Computes the area centroid. Each edge's cross product weights the sum of its endpoints, and
     * the totals are divided by six times the signed area, so the sign cancels and vertex order
     * does not matter. For the square (0,0), (2,0), (2,2), (0,2), cx = 24 / 24 = 1 and cy = 1. A
     * zero-area polygon yields infinite or NaN coordinates.
     */
    public static PointF centerOfMass(List<PointF> verticesList) {
        //First of all we have to calculate this!
        double signedArea = area(verticesList);

        PointF centerOfMass = new PointF();
        float cx = 0, cy = 0;
        int size = verticesList.size();

        double factor = 0;

        PointF point01;
        PointF point02;

        for (int idx = 0; idx < size; ++idx) {
            point01 = verticesList.get(idx);
            point02 = verticesList.get((idx + 1) % size);

            factor = (point01.x * point02.y)
                    - (point02.x * point01.y);

            cx += (point01.x + point02.x)
                    * factor;
            cy += (point01.y + point02.y)
                    * factor;
        }
        signedArea *= 6.0f;
        factor = 1 / signedArea;

        centerOfMass.set((float) (cx * factor), (float) (cy * factor));
        return centerOfMass;
    }

    /**
     * The listed types keep the default polygon background, Outline and any unlisted type are
     * transparent, and Path is light yellow, rgb(255, 255, 153).
     */
    private static int resolveIndoorObjectColor(Context context, IndoorObject indoorObject) {
        int color = getDefaultIndoorObjectDrawableColor(context);
        if (indoorObject instanceof Room ||
                indoorObject instanceof Toilet ||
                indoorObject instanceof Inaccessible ||
                indoorObject instanceof Stairs ||
                indoorObject instanceof Elevator ||
                indoorObject instanceof Information ||
                indoorObject instanceof Cloakroom) {
            color = getDefaultIndoorObjectDrawableColor(context);
        } else if (indoorObject instanceof Outline) {
            color = Color.TRANSPARENT;
        } else if (indoorObject instanceof com.galrivo.java.map.reader.geojson.objects.Path) {
            color = Color.rgb(255, 255, 153);
        } else {
            color = Color.TRANSPARENT;
        }
        return color;
    }

    public static int getDefaultIndoorObjectDrawableColor(final Context context) {
        return ContextCompat.getColor(context, R.color.galrivo_polygon_background);
    }

    public static int getTappedIndoorObjectDrawableColor(final Context context) {
        return ContextCompat.getColor(context, R.color.galrivo_polygon_background_selected);
    }

    /**
     * Returns plain yellow rather than a resource color.
     */
    public static int getLongClickedIndoorObjectDrawableColor(final Context context) {
        return Color.YELLOW;
    }

    public static int getDefaultIndoorObjectBorderColor(final Context context) {
        return ContextCompat.getColor(context, R.color.galrivo_walls);
    }

    public static int getDefaultIndoorObjectBorderTappedColor(final Context context) {
        return ContextCompat.getColor(context, R.color.galrivo_walls_selected);
    }
}
