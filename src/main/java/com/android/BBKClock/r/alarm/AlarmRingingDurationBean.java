/*
 * Holds one ringing session's start timestamp, duration and stop type, all fixed at construction.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 计算闹钟响铃时长
 */
@Keep
public class AlarmRingingDurationBean {

    /**
     * 响铃开始时间戳
     */
    private long time;

    /**
     * 时长
     */
    private long duration;

    /**
     * 停止响铃的操作：AUTO自动  DOWN下滑  SNOOZE贪睡  DISMISS关闭  FBE加密
     */
    private String type;

    /**
     * time and duration are both longs, so passing them in swapped order compiles without any
     * error.
     */
    public AlarmRingingDurationBean(long time, long duration, String type) {
        this.time = time;
        this.duration = duration;
        this.type = type;
    }
}
