/*
 * Holds one int, clock_num, kept by @Keep for serialization.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

@Keep
public class AlarmEditPageDeleteBean
{
    private int clock_num;

    public AlarmEditPageDeleteBean(int clock_num)
    {
        this.clock_num = clock_num;
    }
}
