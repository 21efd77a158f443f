/*
 * Records the open and closed alarm counts, two default int slots and a storage-state code when
 * the alarm list is shown.
 */
package com.android.BBKClock.report.alarm;

import android.support.annotation.Keep;

/**
 * 闹钟的总数量/闹钟的打开数量
 */
@Keep
public class AlarmListPageExposeReportBean {
    /**
     * 打开的闹钟数量
     */
    private int open_number;
    /**
     * 关闭的闹钟数量
     */
    private int close_number;
    /**
     * 默认字段1
     */
    private int default_1;
    /**
     * 默认字段2
     */
    private int default_2;
    /**
     * 数据存储情况
     */
    private int is_info;

    /**
     * Values are copied as given; the constructor neither computes nor checks any total from the
     * two counts.
     */
    public AlarmListPageExposeReportBean(int open_number, int close_number, int default_1, int default_2, int is_info) {
        this.open_number = open_number;
        this.close_number = close_number;
        this.default_1 = default_1;
        this.default_2 = default_2;
        this.is_info = is_info;
    }
}
