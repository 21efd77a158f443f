/*
 * Records one sleep card exposure as two int values, set only in the constructor.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 睡眠闹钟卡片曝光
 */
@Keep
public class SleepAlarmCardExposeBean {

    //1岁手机有闹钟、2岁手表有闹钟、3岁是手表闹钟和手机都有闹钟
    private int get_up_type;
    //是不是其他状态
    private int if_other;

    /**
     * Two int parameters in a row, so the compiler cannot catch them being passed in swapped
     * order.
     */
    public SleepAlarmCardExposeBean(int get_up_type, int if_other) {
        this.get_up_type = get_up_type;
        this.if_other = if_other;
    }
}
