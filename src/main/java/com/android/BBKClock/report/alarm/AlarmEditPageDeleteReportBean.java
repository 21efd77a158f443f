/*
 * Holds the alarm count for a delete event on the alarm edit page, set once through the
 * constructor.
 */
package com.android.BBKClock.report.alarm;

import android.support.annotation.Keep;

/**
 * 删除闹钟曝光
 */
@Keep
public class AlarmEditPageDeleteReportBean {
    /**
     * 闹钟数量
     */
    private int clock_num;

    public AlarmEditPageDeleteReportBean(int clock_num) {
        this.clock_num = clock_num;
    }
}
