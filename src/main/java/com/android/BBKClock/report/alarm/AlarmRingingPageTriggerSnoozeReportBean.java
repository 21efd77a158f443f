/*
 * Records the snooze length as an int, plus the trigger and alarm type strings, when a ringing
 * alarm is snoozed.
 */
package com.android.BBKClock.report.alarm;

import android.support.annotation.Keep;

/**
 * 进入闹钟响铃界面，触发贪睡
 */
@Keep
public class AlarmRingingPageTriggerSnoozeReportBean {
    /**
     * 小睡时间
     */
    private int chime;
    /**
     * 触发方式
     */
    private String trigger;
    /**
     * 闹钟类型
     */
    private String type;

    public AlarmRingingPageTriggerSnoozeReportBean(int chime, String trigger, String type) {
        this.chime = chime;
        this.trigger = trigger;
        this.type = type;
    }
}
