/*
 * Pairs a timer name with an integer time; Gson maps them to timer_name and timer_time whatever
 * the Java field names are.
 */
package com.android.BBKClock.r.timer;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SaveTimerBean {
    @SerializedName("timer_name")
    private String timerName;
    @SerializedName("timer_time")
    private int timerTime;

    public SaveTimerBean(String timerName, int timerTime) {
        this.timerName = timerName;
        this.timerTime = timerTime;
    }
}
