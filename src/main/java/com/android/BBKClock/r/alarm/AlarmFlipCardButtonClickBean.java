/*
 * Records one flip-card button click as three ints and a string, all fixed at construction and
 * only readable reflectively.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 闹钟翻牌卡片的按钮点击
 */
@Keep
public class AlarmFlipCardButtonClickBean {

    public AlarmFlipCardButtonClickBean(int btm_name, int clock_type, int page, String alarm_frequency) {
        this.btm_name = btm_name;
        this.clock_type = clock_type;
        this.page = page;
        // The alarm_frequency argument lands in repeat_cycle, so reflection sees the field name,
        // not the parameter name.
        this.repeat_cycle = alarm_frequency;
    }

    private int btm_name;
    private int clock_type;
    private int page;
    private String repeat_cycle;


}
