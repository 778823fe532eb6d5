/*
 * A SeekBar whose position picks an element of an array given to setValues, with an offset min
 * kept outside the base SeekBar. The base bar stores only max minus min, and getProgress and
 * getMax add min back. getCustomProgress indexes the array with that offset progress.
 */
package com.galrivo.android.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class MinMaxSeekBar<T> extends SeekBar {
    @SuppressWarnings("unchecked")
    public MinMaxSeekBar(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public MinMaxSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public MinMaxSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the selectable values; min is reset to 0 and max to the last index.
     *
     * @param values values selectable with the seek bar
     */
    public synchronized void setValues(T[] values) {
        mPossibleValues = values;
        setMin(0);
        // With min reset to 0 the base max is length minus one, so five values give positions 0 to
        // 4.
        setMax(mPossibleValues.length - 1);
    }

    @Override
    public synchronized void setMin(int i) {
        // Only records the offset; the base max is not changed, so set it before setMax. For
        // example, setMin(2) then setMax(10) stores 8 and getMax returns 10.
        min = i;
    }

    @Override
    public synchronized int getProgress() {
        // With min 2 and the thumb at base position 3, this returns 5.
        return super.getProgress() + min;
    }

    @Override
    public synchronized void setMax(int i) {
        super.setMax(i - min);
    }

    @Override
    public int getMax() {
        return super.getMax() + min;
    }

    @Override
    public int getMin() {
        return min;
    }

    public T getCustomProgress() {
        if (mPossibleValues == null) {
            throw new IllegalStateException("Values not set! Set them before!");
        }
        // The index includes min, so it matches the array only while min is 0, as setValues leaves
        // it.
        return mPossibleValues[getProgress()];
    }

    private T[] mPossibleValues;

    private int min = 0;
}
