/*
 * Wraps one int flag for an edit-page exposure, set only in the constructor.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 闹钟编辑页-更多设置曝光
 */
@Keep
public class AlarmPageMoreSettingsExposeBean {

    public AlarmPageMoreSettingsExposeBean(int if_get_up) {
        this.if_get_up = if_get_up;
    }

    //是不是起床页
    private int if_get_up;
}
