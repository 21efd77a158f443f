/*
 * Records one snooze trigger as an int chime value plus four strings, all fixed at construction.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 响铃页触发重复
 */
@Keep
public class AlarmRingingPageTriggerSnoozeBean {

    /**
     * chime is the only int, but the four strings that follow can be swapped without any compiler
     * error.
     */
    public AlarmRingingPageTriggerSnoozeBean(int chime, String trigger, String type, String page_type, String if_desk) {
        this.chime = chime;
        this.trigger = trigger;
        this.type = type;
        this.page_type = page_type;
        this.if_desk = if_desk;
    }

    //已响多长时间才触发，若一直未触发则为0
    private int chime;
    //重复 停铃类型 "贪睡"、"虚拟按键停"、"jovi停"、"横滑按钮停"、"侧键停"、"手环停"
    private String trigger;
    //   闹钟类型：0闹钟、1倒计时
    private String type;
    //   分页：0、旧闹钟1推荐音的节假日闹钟等
    private String page_type;
    //   是否开启桌面锁
    private String if_desk;
}
