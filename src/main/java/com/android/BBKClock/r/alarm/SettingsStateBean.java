/*
 * Gathers the app's settings state into one object filled field by field through setters, so
 * callers can read each setting separately and set only what they have. There are no getters, so
 * the values leave the object only by reflection.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 首页设置曝光
 */
@Keep
public class SettingsStateBean {
    private String default_alarm_ringtone;
    private int time_zone;
    /**
     * The explicit 0 here matches the int default, so voice_alarm, alarm_volume and timer_increase
     * read 0 when unset, just like the other int fields.
     */
    private int voice_alarm = 0;
    private int alarm_volume = 0;
    private int alarm_duration;
    private int alarm_volume_increase;
    private int power_off_ring;
    private String timer_reminder_method;
    private int timer_increase = 0;
    private int flip_remind_later;
    private int alarm_noti;
    //是否开始独立模式  0表示不开启独立模式 1表示开启独立模式
    private int physical_key;
    private int week_firstday;

    public void setDefaultAlarmRingtone(String default_alarm_ringtone) {
        this.default_alarm_ringtone = default_alarm_ringtone;

    }

    /**
     * Writes the field time_zone even though the method is spelled setTimezone.
     */
    public void setTimezone(int time_zone) {
        this.time_zone = time_zone;
    }

    public void setVoiceAlarm(int voice_alarm) {
        this.voice_alarm = voice_alarm;
    }

    public void setAlarmVolume(int alarm_volume) {
        this.alarm_volume = alarm_volume;
    }

    public void setAlarmDuration(int alarm_duration) {
        this.alarm_duration = alarm_duration;
    }

    public void setAlarmVolumeIncrease(int alarm_volume_increase) {
        this.alarm_volume_increase = alarm_volume_increase;
    }

    public void setPowerOffRing(int power_off_ring) {
        this.power_off_ring = power_off_ring;
    }

    public void setTimerReminderMethod(String timer_reminder_method) {
        this.timer_reminder_method = timer_reminder_method;
    }

    public void setTimerIncrease(int timer_increase) {
        this.timer_increase = timer_increase;
    }

    /**
     * Writes flip_remind_later; the setter's name gives no hint of the field it fills.
     */
    public void setRolling(int flip_remind_later) {
        this.flip_remind_later = flip_remind_later;
    }

    /**
     * Writes alarm_noti; here too the setter name and the field name differ.
     */
    public void setAlarmAdvanceNotify(int alarm_noti) {
        this.alarm_noti = alarm_noti;
    }

    public void setPhysicalKey(int physical_key) {
        this.physical_key = physical_key;
    }

    public void setWeekFirstDay(int week_firstday) {
        this.week_firstday = week_firstday;
    }
}
