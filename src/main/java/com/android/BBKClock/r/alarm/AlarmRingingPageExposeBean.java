/*
 * Describes one ringing-page exposure. Four strings are set in the constructor and three volume
 * strings are set later through setVolumeInfo, so the two parts can be filled at different points.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 响铃页曝光
 */
@Keep
public class AlarmRingingPageExposeBean {

    public AlarmRingingPageExposeBean(String type, String clock_type, String page_type, String if_desk) {
        this.type = type;
        this.clock_type = clock_type;
        this.page_type = page_type;
        this.if_desk = if_desk;
    }

    //结束类型
    private String type;
    //   闹钟类型：0闹钟、1倒计时
    private String clock_type;
    //   分页：0、旧闹钟1推荐音的节假日闹钟等
    private String page_type;
    //   是否开启桌面锁
    private String if_desk;
    //当前媒体音量
    private String current_volume;
    //最小媒体音量
    private String min_volume;
    //最大媒体音量
    private String max_volume;

    /**
     * The constructor leaves the three volume fields null, so a caller that wants them reported
     * must call this method after construction; calling it again overwrites all three.
     */
    public void setVolumeInfo(String current_volume, String min_volume, String max_volume) {
        this.current_volume = current_volume;
        this.min_volume = min_volume;
        this.max_volume = max_volume;
    }
}
