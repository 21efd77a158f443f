/*
 * Holds the format strings and state flags used to show a timer's elapsed time, kept from
 * shrinking.
 */
package com.android.BBKClock.timer.bean;

import androidx.annotation.Keep;

@Keep
public class TimerFormat {
    /**
     * Positional patterns: seconds alone, then mm:ss and hh:mm:ss, each zero-padded to two digits.
     */
    public String elapsedFormatS = "%1$d";
    public String elapsedFormatMS = "%1$02d:%2$02d";
    public String elapsedFormatHMS = "%1$02d:%2$02d:%3$02d";
    public String minUnit = "M";
    public String contentFormat = "%s";
    /**
     * 是否已开始
     */
    public boolean started;
    /**
     * 基准时间
     */
    public long base;

    /**
     * true 倒计时 false 正计时
     */
    public boolean countDown;

    public TimerFormat() {
    }
}
