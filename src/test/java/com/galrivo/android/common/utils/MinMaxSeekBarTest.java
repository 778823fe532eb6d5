/*
 * Checks that MinMaxSeekBar maps progress onto its value array and how setMin shifts the stored
 * progress.
 */
package com.galrivo.android.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MinMaxSeekBarTest {

    @Test
    public void progressPicksTheValueAndMinShiftsTheRange() {
        MinMaxSeekBar<String> bar = new MinMaxSeekBar<>(RuntimeEnvironment.getApplication());
        bar.setValues(new String[]{"5 m", "10 m", "20 m", "50 m"});
        assertEquals(0, bar.getMin());
        assertEquals(3, bar.getMax());

        bar.setProgress(2);
        assertEquals("20 m", bar.getCustomProgress());

        // After setMin(1), setProgress(1) is stored as 2. That is also the value index, so the
        // value is "20 m" again.
        bar.setMin(1);
        bar.setMax(3);
        bar.setProgress(1);
        assertEquals(2, bar.getProgress());
        assertEquals(3, bar.getMax());
        assertEquals("20 m", bar.getCustomProgress());
    }
}
