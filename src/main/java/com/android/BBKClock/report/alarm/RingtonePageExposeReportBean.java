/*
 * Holds the entry source string when the ringtone settings page is shown.
 */
package com.android.BBKClock.report.alarm;

import android.support.annotation.Keep;

/**
 * 曝光铃声设置页面
 */
@Keep
public class RingtonePageExposeReportBean {
    /**
     * 入口
     */
    private String source_ex;

    public RingtonePageExposeReportBean(String source_ex) {
        this.source_ex = source_ex;
    }
}
