/*
 * Ring buffer of the last bufferSize doubles. The first push after construction or reset fills
 * every slot with that value, so the array never shows leftover zeros; later pushes overwrite the
 * oldest slot. Example with size 3: push 5 gives [5,5,5], then push 7 gives [5,7,5].
 */
package com.galrivo.android.map.utils;

public class ScaleBuffer {

    private int index = 0;

    private double[] values = null;

    private int count = 0;

    public ScaleBuffer(int bufferSize) {
        values = new double[bufferSize];
        count = 0;
        index = 0;
    }

    public void reset() {
        values = new double[values.length];
        count = 0;
        index = 0;
    }

    /**
     * Returns the live array, not a copy, in slot order rather than push order.
     */
    public double[] getValues() {
        return values;
    }

    public void pushValue(double pushedValue) {
        // The post-increment tests the count before this push, so only the first push fills.
        if (count++ == 0) {
            fillValues(pushedValue);
        }
        values[index] = pushedValue;
        index = nextIndex(index);
    }

    public long getCount() {
        return count;
    }

    private void fillValues(double value) {
        for (int i = 0; i < values.length; i++) {
            values[i] = value;
        }
    }

    private int nextIndex(int index) {
        return (index + 1 >= values.length) ? (0) : (index + 1);
    }
}
