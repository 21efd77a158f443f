/*
 * Records when an alarm went off, how long it rang and its type as text. Time and duration are
 * longs in whatever units the caller passes.
 */
package com.android.BBKClock.report.alarm;

import android.support.annotation.Keep;

/**
 * 闹钟响起时长
 */
@Keep
public class AlarmRingingDurationReportBean {
    /**
     * 闹钟时间
     */
    private long time;
    /**
     * 响铃时长
     */
    private long duration;
    /**
     * 闹钟类型
     */
    private String type;

    public AlarmRingingDurationReportBean(long time, long duration, String type) {
        this.time = time;
        this.duration = duration;
        this.type = type;
    }
}
