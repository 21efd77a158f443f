/*
 * Holds one btm_name integer as a kept record with no accessors.
 */
package com.android.BBKClock.r.timer;

import androidx.annotation.Keep;

@Keep
public class TimerCardClickBean {
    private int btm_name;

    public TimerCardClickBean(int btmName) {
        btm_name = btmName;
    }
}
