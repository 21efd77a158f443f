/*
 * Records the duration and ringtone of a started countdown as strings. Gson writes duration under
 * the key duration_kt, while bell keeps its field name.
 */
package com.android.BBKClock.report.timer;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 开始普通倒计时
 */
@Keep
public class OrdinaryTimerStartReportBean {
    /**
     * 倒计时时长
     */
    @SerializedName("duration_kt")
    private String duration;

    /**
     * 倒计时铃声
     */
    private String bell;

    public OrdinaryTimerStartReportBean(String duration, String bell) {
        this.duration = duration;
        this.bell = bell;
    }
}
