/*
 * Wraps one int button code for a delete dialog click, set only in the constructor.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 取消手表闹钟弹窗点击
 */
@Keep
public class SleepAlarmDeleteWindowClickBean {

    public SleepAlarmDeleteWindowClickBean(int btm_name) {
        this.btm_name = btm_name;
    }

    //1.确认 2.取消
    private int btm_name;
}
