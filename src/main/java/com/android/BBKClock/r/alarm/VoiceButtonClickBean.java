package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 设置/闹钟列表页面上tab的点击
 */
@Keep
public class VoiceButtonClickBean {

    /**
     * Pass one of the PAGE_ constants. Their numbering differs from ClockLaunchTabClickBean, where
     * 3 is timer.
     */
    public VoiceButtonClickBean(int page) {
        this.page = page;
    }

    /**
     * 闹钟
     */
    public static final int PAGE_ALARM = 1;

    /**
     * 世界时钟
     */
    public static final int PAGE_WORLD_CLOCK = 2;

    /**
     * 秒表
     */
    public static final int PAGE_STOP_WATCH = 3;
    /**
     * 计时器
     */
    public static final int PAGE_TIMER = 4;

    /**
     * tab 1. 闹钟  2. 世界时钟  3.秒表  4.计时器
     */
    private int page;
}
