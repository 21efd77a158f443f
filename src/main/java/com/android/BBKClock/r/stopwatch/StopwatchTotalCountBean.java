/*
 * Holds a total click count; with no getter, only reflection can read click_cnt, so @Keep protects
 * its name.
 */
package com.android.BBKClock.r.stopwatch;

import androidx.annotation.Keep;

/**
 * [总记次数]
 */
@Keep
public class StopwatchTotalCountBean {
    private int click_cnt;

    public StopwatchTotalCountBean(int click_cnt) {
        this.click_cnt = click_cnt;
    }
}
