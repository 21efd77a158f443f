/*
 * Holds the entry source string when the timer ringtone setting is opened.
 */
package com.android.BBKClock.report.timer;

import android.support.annotation.Keep;

/**
 * 打开计时器铃声设置入口
 */
@Keep
public class ChooseAlertRingReportBean {
    /**
     * 入口
     */
    private String source;

    public ChooseAlertRingReportBean(String source) {
        this.source = source;
    }
}
