/*
 * Holds type and duration, both as strings, so callers must format the duration before building
 * the record.
 */
package com.android.BBKClock.r.timer;

import androidx.annotation.Keep;

@Keep
public class TimerRingPageBean {
    private String type;
    private String duration;

    public TimerRingPageBean(String type, String duration) {
        this.type = type;
        this.duration = duration;
    }
}
