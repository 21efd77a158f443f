/*
 * Holds the path string of a custom ringtone the user picked, stored as given.
 */
package com.android.BBKClock.report.alarm;

import android.support.annotation.Keep;

/**
 * 自定义铃声
 */
@Keep
public class RingtonePageCustomRingtoneReportBean {
    /**
     * 路径
     */
    private String path;

    public RingtonePageCustomRingtoneReportBean(String path) {
        this.path = path;
    }
}
