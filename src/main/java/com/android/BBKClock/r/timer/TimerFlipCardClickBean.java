/*
 * Pairs an integer btm_name with a regular_type string in a kept record.
 */
package com.android.BBKClock.r.timer;

import androidx.annotation.Keep;

@Keep
public class TimerFlipCardClickBean {
    private int btm_name;
    private String regular_type;

    public TimerFlipCardClickBean(int btmName, String regularType) {
        btm_name = btmName;
        regular_type = regularType;
    }
}
