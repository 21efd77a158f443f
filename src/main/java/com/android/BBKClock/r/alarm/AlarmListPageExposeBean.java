/*
 * Captures one list-page exposure as five int counts and flags, all fixed at construction and only
 * readable reflectively.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 闹钟列表页曝光
 */
@Keep
public class AlarmListPageExposeBean {

    /**
     * All five parameters are ints, so arguments passed in the wrong order, such as open_number
     * swapped with close_number, are not caught by the compiler.
     */
    public AlarmListPageExposeBean(int open_number, int close_number, int default_1, int default_2, int from) {
        this.open_number = open_number;
        this.close_number = close_number;
        this.default_1 = default_1;
        this.default_2 = default_2;
        this.from = from;
    }

    /**
     * 开启闹钟数量
     */
    private int open_number;
    /**
     * 关闭闹钟数量
     */
    private int close_number;
    /**
     * 开关上方默认闹钟数量
     */
    private int default_1;
    /**
     * 开关下方默认闹钟数量
     */
    private int default_2;
    /**
     * 是否是从灭屏状态下回来的 点亮为1  灭屏为2
     */
    private int from;
}
