/*
 * Holds the day type string reported when the festival edit page is shown.
 */
package com.android.BBKClock.report.alarm;

import android.support.annotation.Keep;

/**
 * 日期类型
 */
@Keep
public class FestivalEditPageExposeReportBean {
    /**
     * 日期类型
     */
    private String day_type;

    public FestivalEditPageExposeReportBean(String day_type) {
        this.day_type = day_type;
    }
}
