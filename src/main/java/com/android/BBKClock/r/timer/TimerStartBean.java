/*
 * Holds two strings, time and bell_name, kept by @Keep for serialization.
 */
package com.android.BBKClock.r.timer;

import androidx.annotation.Keep;

@Keep
public class TimerStartBean
{
    private String time;
    private String bell_name;

    public TimerStartBean(String time, String bell_name)
    {
        this.time = time;
        this.bell_name = bell_name;
    }
}
