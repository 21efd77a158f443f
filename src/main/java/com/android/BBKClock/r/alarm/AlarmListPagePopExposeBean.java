/*
 * Wraps one int that identifies a list-page popup, set only in the constructor.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 闹钟列表首页弹窗曝光
 */
@Keep
public class AlarmListPagePopExposeBean {

    public AlarmListPagePopExposeBean(int pop_name) {
        this.pop_name = pop_name;
    }

    /**
     * 设置窗口 1
     * 新手指引 2
     * 手机闹钟权限窗口 3
     * jovi闹钟权限窗口 4
     */
    private int pop_name;
}
