/*
 * Holds one int, sleep_status, kept by @Keep for serialization.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

@Keep
public class FlipToSnoozeBean
{
    private int sleep_status;

    public FlipToSnoozeBean(int sleep_status)
    {
        this.sleep_status = sleep_status;
    }
}
