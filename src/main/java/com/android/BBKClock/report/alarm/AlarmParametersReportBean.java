/*
 * Captures the full settings of one alarm for reporting: type, repeat code, shift, reminder way,
 * holiday skipping, ringtone, whether the default ringtone is on, volume, snooze time and state,
 * and a label code.
 */
package com.android.BBKClock.report.alarm;

import android.support.annotation.Keep;

/**
 * 闹钟的参数
 */
@Keep
public class AlarmParametersReportBean {
    /**
     * 准点闹钟/自定义闹钟
     */
    private int status;
    /**
     * 日期
     */
    private int repeat;
    /**
     * 班次
     */
    private String shift;
    /**
     * 提醒方式
     */
    private String remindway;
    /**
     * 是否跳过节假日
     */
    private int jump_holiday;
    /**
     * 铃声
     */
    private String bell_parameters;
    /**
     * 默认铃声开启/关闭
     */
    private int default_ringtone_enable;
    /**
     * 音量
     */
    private int voice;
    /**
     * 小睡的时间
     */
    private String sleep_time;
    /**
     * 是否开启了小睡
     */
    private int sleep_status;
    /**
     * 闹钟标签
     */
    private int label;

    /**
     * Of the eleven positional arguments, seven are ints and four are Strings. Callers must keep
     * this exact order, because swapping two ints or two Strings still compiles and silently
     * stores the wrong values.
     */
    public AlarmParametersReportBean(int status, int repeat, String shift, String remindway, int jump_holiday, String bell_parameters, int default_ringtone_enable, int voice, String sleep_time, int sleep_status, int label) {
        this.status = status;
        this.repeat = repeat;
        this.shift = shift;
        this.remindway = remindway;
        this.jump_holiday = jump_holiday;
        this.bell_parameters = bell_parameters;
        this.default_ringtone_enable = default_ringtone_enable;
        this.voice = voice;
        this.sleep_time = sleep_time;
        this.sleep_status = sleep_status;
        this.label = label;
    }
}
