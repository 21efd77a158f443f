/*
 * Records one alarm switch toggle as six values, all set once in the constructor and only readable
 * reflectively.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 闹钟开启/关闭
 */
@Keep
public class AlarmListPageClockSwitchBean {


    /**
     * Ints and strings are interleaved in the parameter list, so swapping two int arguments, or
     * two string arguments, still compiles.
     */
    public AlarmListPageClockSwitchBean(int status, int repeat, String shift, String label_content, int work_num, String ring_time) {
        this.status = status;
        this.repeat = repeat;
        this.shift = shift;
        this.label_content = label_content;
        this.work_num = work_num;
        this.ring_time = ring_time;
    }

    //闹钟状态:0为关闭 1为开启
    private int status;
    //重复周期:1为无需重复 2为重复周期 3为节假日 4为翻牌闹钟
    private int repeat;
    //移位:1为左移/推后,2为右移/提前, 0为无移位;
    private String shift;
    //标签内容;
    private String label_content;
    //工作日数量:1至4
    private int work_num;
    //响铃时间:yyyy-MM-dd_HH:mm_EEEE
    private String ring_time;
}
