/*
 * Wraps one int button code for a guide dialog click, set only in the constructor.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 手机闹钟指引弹窗点击
 */
@Keep
public class SleepAlarmGuideWindowClickBean {

    public SleepAlarmGuideWindowClickBean(int btm_name) {
        this.btm_name = btm_name;
    }

    //点击按钮 我知道
    private int btm_name;
}
