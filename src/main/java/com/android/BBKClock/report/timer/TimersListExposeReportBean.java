/*
 * Records the countdown count and duration as strings when the timer list is shown. Gson writes
 * time under the key time_kt, while number keeps its name.
 */
package com.android.BBKClock.report.timer;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 曝光倒计时列表
 */
@Keep
public class TimersListExposeReportBean {
    /**
     * 倒计时数量
     */
    private String number;

    /**
     * 倒计时时长
     */
    @SerializedName("time_kt")
    private String time;

    public TimersListExposeReportBean(String number, String time) {
        this.number = number;
        this.time = time;
    }
}
