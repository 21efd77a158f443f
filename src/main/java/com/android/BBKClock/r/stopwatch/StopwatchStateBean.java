/*
 * Wraps one stopwatch state integer; @Keep keeps this getter-less field name intact.
 */
package com.android.BBKClock.r.stopwatch;

import androidx.annotation.Keep;

/**
 * [秒表启停状态] 事件埋点
 */
@Keep
public class StopwatchStateBean {
    private int state;

    public StopwatchStateBean(int state) {
        this.state = state;
    }

}
