package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 时钟tab点击
 */
@Keep
public class ClockLaunchTabClickBean {

    /**
     * Here 3 is timer and 4 is stopwatch. VoiceButtonClickBean constants swap these, so don't
     * reuse them.
     */
    public ClockLaunchTabClickBean(int from, int page, int click_page) {
        this.from = from;
        this.page = page;
        this.click_page = click_page;
    }

    //来源 1为tab打开、2为直达小部件打开
    private int from;
    //页面 1闹钟 2世界时钟 3计时器 4秒表
    private int page;
    //点击页面 1闹钟 2世界时钟 3计时器 4秒表
    private int click_page;
}
