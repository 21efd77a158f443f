/*
 * Carries one alarm's state when it is switched on or off in the alarm list: two int codes, shift
 * and label text, a count, and the ring time as text.
 */
package com.android.BBKClock.report.alarm;

import android.support.annotation.Keep;

/**
 * 关闭或打开闹钟
 */
@Keep
public class AlarmListPageClockSwitchReportBean {
    /**
     * 准点闹钟/自定义闹钟
     */
    private int status;
    /**
     * 日期
     */
    private int repeat;
    /**
     * 班次名字
     */
    private String shift;
    /**
     * 标签内容
     */
    private String label_content;
    /**
     * 闹钟数量
     */
    private int work_num;
    /**
     * 响铃时间
     */
    private String ring_time;

    /**
     * Arguments are stored as given with no checks, so null strings and any int codes go straight
     * into the report.
     */
    public AlarmListPageClockSwitchReportBean(int status, int repeat, String shift, String label_content, int work_num, String ring_time) {
        this.status = status;
        this.repeat = repeat;
        this.shift = shift;
        this.label_content = label_content;
        this.work_num = work_num;
        this.ring_time = ring_time;
    }
}
