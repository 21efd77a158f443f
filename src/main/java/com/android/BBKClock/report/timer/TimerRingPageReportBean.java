/*
 * Records the type, duration and ringtone source as strings when the countdown ringing page is
 * shown.
 */
package com.android.BBKClock.report.timer;

import android.support.annotation.Keep;

/**
 * 进入倒计时响铃页面
 */
@Keep
public class TimerRingPageReportBean {
    /**
     * 类型
     */
    private String type;

    /**
     * 倒计时时长
     */
    private String duration;

    /**
     * 铃声
     */
    private String source;

    /**
     * All three arguments are Strings in type, duration, source order, so swapping two of them
     * compiles silently.
     */
    public TimerRingPageReportBean(String type, String duration, String source) {
        this.type = type;
        this.duration = duration;
        this.source = source;
    }
}
