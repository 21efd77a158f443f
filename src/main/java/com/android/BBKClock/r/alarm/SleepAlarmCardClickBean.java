/*
 * Records one sleep card click as two ints, fixed at construction.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 睡眠闹钟事件
 */
@Keep
public class SleepAlarmCardClickBean {
    //点击按钮：1.取消闹钟 2.手表闹钟设置 3.卡片轮播切换
    private int btm_name;
    //拿到什么闹钟 //0岁无闹钟，手表无闹钟，不展示卡片页；1岁有闹钟：2手表有闹钟、3岁手表和手机都有闹钟；
    private int get_up_type;

    /**
     * Both parameters are ints, so passing them in swapped order still compiles.
     */
    public SleepAlarmCardClickBean(int btm_name, int get_up_type) {
        this.btm_name = btm_name;
        this.get_up_type = get_up_type;
    }
}
