/*
 * Holds the default ringtone name in a field named bell_parameters, the same name as the ringtone
 * field in AlarmParametersReportBean.
 */
package com.android.BBKClock.report.alarm;

import android.support.annotation.Keep;

/**
 * 默认铃声名称
 */
@Keep
public class DefaultRingtoneNameReportBean {
    /**
     * 默认铃声名称
     */
    private String bell_parameters;

    public DefaultRingtoneNameReportBean(String bell_parameters) {
        this.bell_parameters = bell_parameters;
    }
}
