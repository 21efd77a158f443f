/*
 * Holds one button value for a usage event; @Keep preserves the field name, since no getter reads
 * it.
 */
package com.android.BBKClock.r.stopwatch;

import androidx.annotation.Keep;

/**
 * [用户使用按钮] 操作埋点
 */
@Keep
public class StopwatchButtonUseBean {
    private int btn_name;

    public StopwatchButtonUseBean(int btnName) {
        btn_name = btnName;
    }
}
