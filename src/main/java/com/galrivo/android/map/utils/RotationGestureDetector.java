/*
 * Detects a two-finger rotation from raw touch events and reports it to a listener. onTouchEvent
 * tracks the first and second pointer ids and saves both fingers' screen positions when the second
 * finger lands. On each move it compares the current line between the fingers with that saved
 * line. computePointerPoint maps view coordinates to the screen, computeRotationAngle gives the
 * signed turn in degrees, and computeMidpoint sets the pivot. The listener reads the results back
 * through the getters.
 */
package com.galrivo.android.map.utils;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public class RotationGestureDetector {

    /**
     * Degrees the finger line must turn from its starting direction before a move counts as
     * rotation and reaches the listener.
     */
    public static final int ROTATION_GESTURE_ANGLE_THRESHOLD = 12;
    /**
     * Each id is -1 while that finger is not down, and moves are ignored unless both are set.
     */
    private int firstPointerId;
    private int secondPointerId;
    private PointF secondStartPoint = new PointF();
    private PointF firstStartPoint = new PointF();
    /**
     * Reused on every move and returned by reference, so a caller holding it sees later moves
     * overwrite it.
     */
    private PointF rotationPivotPoint = new PointF();
    private OnRotationGestureListener listener;
    private View view;
    /**
     * lastAngle is the total turn since the second finger landed; diffAngle is the change since
     * the previous move.
     */
    private float lastAngle;
    private float diffAngle;

    public float getLastAngle() {
        return lastAngle;
    }

    public float getDiffAngle() {
        return diffAngle;
    }

    public PointF getRotationPivotPoint() {
        return rotationPivotPoint;
    }

    public RotationGestureDetector(OnRotationGestureListener listener, View view) {
        this.listener = listener;
        this.view = view;
        this.firstPointerId = -1;
        this.secondPointerId = -1;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean isStartRotation = false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstPointerId = event.getPointerId(event.getActionIndex());
                break;
            // A third finger also lands here, replacing the second id and restarting both saved
            // positions from where the fingers are now.
            case MotionEvent.ACTION_POINTER_DOWN:
                secondPointerId = event.getPointerId(event.getActionIndex());
                computePointerPoint(event, firstPointerId, firstStartPoint);
                computePointerPoint(event, secondPointerId, secondStartPoint);
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstPointerId != -1 && secondPointerId != -1) {

                    PointF pointerPointTwo = new PointF();
                    PointF pointerPointOne = new PointF();

                    computePointerPoint(event, firstPointerId, pointerPointOne);
                    computePointerPoint(event, secondPointerId, pointerPointTwo);

                    computeMidpoint(pointerPointTwo, pointerPointOne, rotationPivotPoint);
                    // Example: the saved line pointed along +x and the current line points along
                    // +y, so the result is 90; if lastAngle was 80, diffAngle becomes 10.
                    float tempDiffAngle = computeRotationAngle(secondStartPoint, firstStartPoint, pointerPointTwo, pointerPointOne);

                    if (lastAngle != 0) {
                        diffAngle = tempDiffAngle - lastAngle;
                    }

                    diffAngle = tempDiffAngle - lastAngle;

                    lastAngle = computeRotationAngle(secondStartPoint, firstStartPoint, pointerPointTwo, pointerPointOne);
                    // The test uses the total angle, so once past 12 degrees every further move
                    // notifies, even a tiny one.
                    if (Math.abs(lastAngle) > ROTATION_GESTURE_ANGLE_THRESHOLD) {
                        if (listener != null) {
                            listener.onRotation(this);
                        }
                        isStartRotation = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                firstPointerId = -1;
                lastAngle = 0;
                break;
            // Lifting any finger but the last clears the second id, which halts rotation until a
            // new second finger lands; zeroing lastAngle makes the next gesture's first diffAngle
            // equal its total.
            case MotionEvent.ACTION_POINTER_UP:
                secondPointerId = -1;
                lastAngle = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                firstPointerId = -1;
                secondPointerId = -1;
                lastAngle = 0;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                lastAngle = 0;
                break;
        }
        return isStartRotation;
    }

    /**
     * Takes the view-local point in polar form around the view origin, adds the view's rotation to
     * its angle, then adds the view's screen location. Example: unrotated view at screen (100,
     * 200), touch at (30, 40) gives (130, 240).
     */
    void computePointerPoint(MotionEvent event, int pointerId, PointF pointerPoint) {
        int[] viewScreenCoordinates = new int[]{0, 0};
        view.getLocationOnScreen(viewScreenCoordinates);
        try {

            float coordX = event.getX(event.findPointerIndex(pointerId));
            float coordY = event.getY(event.findPointerIndex(pointerId));

            double mapAngle = Math.toDegrees(Math.atan2(coordY, coordX)) + view.getRotation();
            float coordLength = PointF.length(coordX, coordY);

            float screenCoordX = (float) (coordLength * Math.cos(Math.toRadians(mapAngle))) + viewScreenCoordinates[0];
            float screenCoordY = (float) (coordLength * Math.sin(Math.toRadians(mapAngle))) + viewScreenCoordinates[1];

            pointerPoint.set(screenCoordX, screenCoordY);

        } catch (IllegalArgumentException exception) {
            // If reading the pointer throws IllegalArgumentException, the point is set to (0, 0)
            // instead of failing the event.
            pointerPoint.set(0, 0);
        }
    }

    /**
     * Returns the angle of the current line minus that of the starting line, each measured from
     * pointer one to pointer two, wrapped into [-180, 180]. Example: 170 degrees then -170 gives
     * 340, wrapped to -20 and negated to 20.
     */
    private float computeRotationAngle(PointF pointerPointTwo, PointF pointerPointOne, PointF pointerMovedPointTwo, PointF pointerMovedPointOne) {
        float theta1 = (float) Math.atan2(pointerPointTwo.y - pointerPointOne.y, pointerPointTwo.x - pointerPointOne.x);
        float theta2 = (float) Math.atan2(pointerMovedPointTwo.y - pointerMovedPointOne.y, pointerMovedPointTwo.x - pointerMovedPointOne.x);
        float angle = (float) Math.toDegrees(theta1 - theta2) % 360;

        if (angle < -180.f) angle += 360.0f;
        if (angle > 180.f) angle -= 360.0f;

        return -angle;
    }

    private void computeMidpoint(PointF pointerPointTwo, PointF pointerOnePoint, PointF pivotPoint) {
        pivotPoint.set((pointerPointTwo.x + pointerOnePoint.x) / 2, (pointerPointTwo.y + pointerOnePoint.y) / 2);
    }

    public interface OnRotationGestureListener {

        void onRotation(RotationGestureDetector rotationDetector);
    }
}
