/*
 * Holds three ints, sleep_status, ring_note and cycle_status, fixed at construction in that
 * argument order; @Keep stops build shrinking from removing the class.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

@Keep
public class SettingsSwitchBean {
    private int sleep_status;
    private int ring_note;
    private int cycle_status;

    public SettingsSwitchBean(int sleep_status, int ring_note, int cycle_status) {
        this.sleep_status = sleep_status;
        this.ring_note = ring_note;
        this.cycle_status = cycle_status;
    }
}
