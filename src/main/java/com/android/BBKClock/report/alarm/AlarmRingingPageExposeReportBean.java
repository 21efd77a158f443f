/*
 * Holds the alarm type string reported when the ringing page is shown.
 */
package com.android.BBKClock.report.alarm;

import android.support.annotation.Keep;

/**
 * 进入闹钟响铃页面
 */
@Keep
public class AlarmRingingPageExposeReportBean {
    /**
     * 闹钟类型
     */
    private String type;

    public AlarmRingingPageExposeReportBean(String type) {
        this.type = type;
    }
}
