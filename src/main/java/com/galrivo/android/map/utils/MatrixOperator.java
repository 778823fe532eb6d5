/*
 * Static helpers apply post-concatenated rotations, translations and scalings to an Android
 * Matrix, map screen points back through its inverse, and read translation, scale, skew and
 * rotation from its values. The scratch matrix and arrays are static and shared, so calls must not
 * run on several threads at once.
 */
package com.galrivo.android.map.utils;

import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * Class responsible for operations on canvas matrices.
 */

public class MatrixOperator {

    private static Matrix tempInverseMatrix = new Matrix();
    private static float[] pointValues = new float[2];
    private static float[] values = new float[9];

    /**
     * Post variants apply after the existing transform, so pivots are in the matrix's output
     * coordinates.
     */
    public static void rotateMatrixByDegrees(Matrix matrix, float degree, float rotationX, float rotationY) {
        matrix.postRotate(degree, rotationX, rotationY);
    }

    public static void translateMatrixBy(Matrix matrix, float x, float y) {
        matrix.postTranslate(x, y);
    }

    public static void scaleMatrixBy(Matrix matrix, float scaleX, float scaleY, float pivotX, float pivotY) {
        matrix.postScale(scaleX, scaleY, pivotX, pivotY);
    }

    public static PointF mapPointsToMatrixCoordinates(Matrix matrix, float x, float y) {
        pointValues[0] = x;
        pointValues[1] = y;
        // The reset matters: if the matrix cannot be inverted, invert leaves the target untouched,
        // so the identity passes the point back unchanged.
        tempInverseMatrix.reset();
        matrix.invert(tempInverseMatrix);
        tempInverseMatrix.mapPoints(pointValues);
        return new PointF(pointValues[0], pointValues[1]);
    }

    public static double getMatrixTranslationX(Matrix matrix) {
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];

    }

    public static double getMatrixTranslationY(Matrix matrix) {
        matrix.getValues(values);
        return values[Matrix.MTRANS_Y];
    }

    /**
     * Takes the length of the Y column, so rotation does not affect it. Scale 2 rotated 90 degrees
     * gives MSCALE_Y 0 and MSKEW_X -2, hence 2.
     */
    public static double getMatrixScaleY(Matrix matrix) {
        matrix.getValues(values);
        return Math.sqrt(((double) values[Matrix.MSCALE_Y] * values[Matrix.MSCALE_Y])
                + ((double) values[Matrix.MSKEW_X] * values[Matrix.MSKEW_X]));
    }

    public static double getMatrixScaleX(Matrix matrix) {
        matrix.getValues(values);
        return Math.sqrt(((double) values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X])
                + ((double) values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]));
    }

    public static double getMatrixSkewX(Matrix matrix) {
        matrix.getValues(values);
        return values[Matrix.MSKEW_X];
    }

    public static double getMatrixSkewY(Matrix matrix) {
        matrix.getValues(values);
        return values[Matrix.MSKEW_Y];
    }

    public static double getMatrixRotationAngle(Matrix matrix) {
        matrix.getValues(values);
        // With scale s and rotation θ, MSKEW_X is -s sin θ and MSCALE_X is s cos θ, so s cancels;
        // a 30 degree postRotate returns -30.
        final double angleInRadians = Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]);
        return angleInRadians * (180 / Math.PI);
    }
}
