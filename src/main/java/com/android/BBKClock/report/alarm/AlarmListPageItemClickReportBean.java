/*
 * Holds a single int code for which kind of alarm was tapped to open the editor.
 */
package com.android.BBKClock.report.alarm;

import android.support.annotation.Keep;

/**
 * 点击闹钟进入编辑闹钟
 */
@Keep
public class AlarmListPageItemClickReportBean {
    /**
     * 自定义闹钟/准点闹钟
     */
    private int status;

    public AlarmListPageItemClickReportBean(int status) {
        this.status = status;
    }
}
