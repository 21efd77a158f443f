/*
 * Holds an int snooze-state code for the flip-to-snooze report.
 */
package com.android.BBKClock.report.alarm;

import android.support.annotation.Keep;

/**
 * 翻屏小睡
 */
@Keep
public class FlipToSnoozeReportBean {
    /**
     * 小睡的状态
     */
    private int sleep_status;

    public FlipToSnoozeReportBean(int sleep_status) {
        this.sleep_status = sleep_status;
    }
}
