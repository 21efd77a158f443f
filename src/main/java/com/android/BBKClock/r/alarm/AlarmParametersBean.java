/*
 * Gathers a broad snapshot of one alarm's properties for a report. Unlike the constructor-based
 * beans, it is filled entirely through setters, so a caller can set only the fields it knows.
 * There are no getters, so the values leave the object only through reflection, and @Keep keeps
 * the class from being removed by shrinking.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 重大事件上报
 */
@Keep
public class AlarmParametersBean {
    /**
     * Until its setter runs, each int field reads 0 and each String field reads null. A caller
     * that skips a setter therefore reports that default, and a 0 cannot be told apart from an
     * explicit 0.
     */
    private int clock_type;
    private String switch_type;
    private String clock_time;
    private int repeat;
    private int label;
    private String clock_date;
    private String bell_parameters;
    private String custom_repeat;
    private String remindway;
    private int vibrate;
    private int voice;
    private int status;
    private int sleep_status;
    private String sleep_time;
    private String shift;
    private int single_del;
    private int later_remind_num;
    private int later_remind_state;
    private int jump_holiday;

    private int default_ringtone_enable;


    /**
     * None of the setters validate or transform their input; a second call simply overwrites the
     * first value.
     */
    public void setClockType(int clock_type) {
        this.clock_type = clock_type;
    }

    public void setSwitchType(String switch_type) {
        this.switch_type = switch_type;
    }

    public void setClockTime(String clock_time) {
        this.clock_time = clock_time;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public void setClockDate(String clock_date) {
        this.clock_date = clock_date;
    }

    public void setBellParameters(String bell_parameters) {
        this.bell_parameters = bell_parameters;
    }

    public void setCustomRepeat(String custom_repeat) {
        this.custom_repeat = custom_repeat;
    }

    public void setRemindway(String remindway) {
        this.remindway = remindway;
    }

    public void setVibrate(int vibrate) {
        this.vibrate = vibrate;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSleepStatus(int sleep_status) {
        this.sleep_status = sleep_status;
    }

    public void setSleepTime(String sleep_time) {
        this.sleep_time = sleep_time;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    /**
     * Fills the field single_del; the setter's name does not match the field it writes.
     */
    public void setSingleDelete(int single_del) {
        this.single_del = single_del;
    }

    public void setLaterRemindNum(int later_remind_num) {
        this.later_remind_num = later_remind_num;
    }

    public void setLaterRemindState(int later_remind_state) {
        this.later_remind_state = later_remind_state;
    }

    public void setJumpHoliday(int jump_holiday) {
        this.jump_holiday = jump_holiday;
    }

    public void setDefaultRingtoneEnable(int default_ringtone_enable) {
        this.default_ringtone_enable = default_ringtone_enable;
    }
}
