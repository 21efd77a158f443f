/*
 * Collects flip-card exposure values through setters instead of a constructor, so callers can fill
 * it step by step. A setter that is never called leaves its field at its default: 0 for if_clock,
 * null for each string. The setters use camelCase names while the fields keep snake_case.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 闹钟翻牌设置曝光
 */
@Keep
public class AlarmFlipCardExposureBean {
    //卡片数量
    private int if_clock;
    //下一届卡片时间
    private String next_clock;
    //闹钟列表选择
    private String clock_type;
    //翻页方式
    private String repeat;
    //重复频率
    private String repeat_cycle;


    /**
     * Each setter overwrites its field with no checks, so when a setter is called twice only the
     * last value is kept.
     */
    public void setIfClock(int if_clock) {
        this.if_clock = if_clock;
    }

    public void setNextClock(String next_clock) {
        this.next_clock = next_clock;
    }

    public void setClockType(String clock_type) {
        this.clock_type = clock_type;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setRepeatCycle(String repeat_cycle) {
        this.repeat_cycle = repeat_cycle;
    }


}
