/*
 * Bundles six ringing-event values into an object filled only by its constructor. There are no
 * getters, so the values can only be read reflectively, and @Keep keeps the class from being
 * removed by shrinking.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : "闹钟挂起响铃弹框"事件
 */
@Keep
public class AlarmFirstRingingPageExposeBean {
    //静音闹钟
    private String bell_parameters;
    //闹钟类型
    private String clock_type;
    //闹钟时间
    private String time;
    //重复
    private int repeat;
    //挂起提醒
    private String remindway;
    //闹钟名称
    private int label;


    /**
     * The parameter order differs from the field order. Four of the arguments are strings, so
     * swapping two of them still compiles.
     */
    public AlarmFirstRingingPageExposeBean(String time, int repeat, String remindway, int label, String bell_parameters, String clock_type) {
        this.time = time;
        this.repeat = repeat;
        this.remindway = remindway;
        this.label = label;
        this.bell_parameters = bell_parameters;
        this.clock_type = clock_type;
    }
}
