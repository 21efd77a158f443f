/*
 * Hours, minutes and seconds chosen for a timer, either set directly or split out of a millisecond
 * duration by TimeFormatUtils.
 */
package com.android.BBKClock.timer.bean;

import app.util2.TimeFormatUtils;

public class TimerTimePickBean {
    private int hour;
    private int minute;
    private int second;

    /**
     * All parts start at 0, so hasTime is false until a setter changes one.
     */
    public TimerTimePickBean() {}

    /**
     * Each part comes from its own TimeFormatUtils call on the same millisecond value.
     */
    public TimerTimePickBean(long timeInMillis) {
        this.hour = TimeFormatUtils.getHours(timeInMillis);
        this.minute = TimeFormatUtils.getMinutes(timeInMillis);
        this.second = TimeFormatUtils.getSeconds(timeInMillis);
    }

    public TimerTimePickBean(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    /**
     * True when any part is nonzero, so 0:00:00 counts as no time chosen and 0:00:01 counts as a
     * choice.
     */
    public boolean hasTime() {
        return hour != 0 || minute != 0 || second != 0;
    }

    @Override
    public String toString() {
        return "TimerTimePickBean{" +
                "mHour=" + hour +
                ", mMinute=" + minute +
                ", mSecond=" + second +
                '}';
    }
}
