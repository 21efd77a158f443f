/*
 * Records one dismiss trigger on the ringing page as six strings, all fixed in the constructor and
 * only readable reflectively.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 响铃页触发跳过
 */
@Keep
public class AlarmRingingPageTriggerDismissBean {

    /**
     * trigger is the first parameter even though type is assigned first. All six parameters are
     * strings, so the compiler does not check their order.
     */
    public AlarmRingingPageTriggerDismissBean(String trigger, String type, String page_type, String if_desk, String if_voice_annou, String if_FBE) {
        this.type = type;
        this.trigger = trigger;
        this.page_type = page_type;
        this.if_desk = if_desk;
        this.if_voice_annou = if_voice_annou;
        this.if_FBE = if_FBE;
    }

    //跳过 停铃类型 "0s停系统无自定义铃声"、"下滑停"、"jovi停"、"横滑按钮停"、"侧键停"、"手环停"
    private String trigger;
    //   闹钟类型：0闹钟、1倒计时
    private String type;
    //   分页：0、旧闹钟1推荐音的节假日闹钟等
    private String page_type;
    //   是否开启桌面锁
    private String if_desk;
    private String if_voice_annou;
    private String if_FBE;
}
