/*
 * Records one edit-page click as two ints, fixed at construction and only readable reflectively.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 闹钟编辑页点击更多设置
 */
@Keep
public class AlarmPageMoreSettingsClickBean {

    /**
     * Both parameters are ints, so passing them in the wrong order still compiles.
     */
    public AlarmPageMoreSettingsClickBean(int btm_name, int if_get_up) {
        this.btm_name = btm_name;
        this.if_get_up = if_get_up;
    }

    //点击按钮：1.智能音量+ 2.手机静音响铃 3.分页切换 4.更多设置
    private int btm_name;
    //是不是起床页
    private int if_get_up;
}
